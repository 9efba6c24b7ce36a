/*
 * Moves material across one transport connection where at least one side holds a continuous float
 * amount, for float-to-float, float-to-integer and integer-to-float links. transact borrows a
 * material copy carrying the source's material ID and phase, asks the network filtering whether
 * the move is allowed, and then returns the copy to the material provider. A refused move may jam
 * the destination device. An allowed one is dispatched by connection type and wakes sleeping nodes
 * at both ends. Both paths end by passing this object and its status to network.freeTransaction.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.connections.FloatToFloatConnection;
import com.dralevia.sandship.runtime.transport.connections.FloatToIntegerConnection;
import com.dralevia.sandship.runtime.transport.connections.IntegerToFloatConnection;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;
import com.dralevia.sandship.runtime.transport.interfaces.Transporter;

public class FloatTransportTransaction extends TransportTransaction {

    private final Logger logger = LoggerFactory.getLogger(FloatTransportTransaction.class);



    public FloatTransportTransaction(TransportNetwork network) {
        super(network);
    }



    @Override
    public void reset() {
        super.reset();
        // Clears the inherited connection that transact and both material lookups read, so a
        // connection must be set again before the next transact.
        this.connection = null;
    }

    // ---------------------------------------------------------------------
    // Main logic
    // ---------------------------------------------------------------------

    @Override
    public boolean transact() {
        // Check the transaction status via the network filtering using a temporary material copy

        ComponentID materialComponentID = getMaterialFromConnection();
        // Both values come from the source side: the float item's stored material for float
        // sources, or the material waiting in the source slot for an integer source.
        MaterialPhase materialPhase = getPhaseFromConnection();


        // A temporary engine component is borrowed so that filtering can judge the material in the
        // source's current phase; it is freed right after canTransact, so nothing below may use
        // it.
        EngineComponent engineComponent = network.getMaterialProvider().get(materialComponentID);

        MaterialModel iconMaterial = (MaterialModel) engineComponent.modelComponent;
        iconMaterial.setPhase(materialPhase);


        // The status is cleared before filtering fills in the state and, for a refusal, the
        // network item held responsible.
        statusWrapper.reset();

        network.getFiltering().canTransact(this.network, connection, statusWrapper, engineComponent);
        network.getMaterialProvider().free(engineComponent);

        Filtering.TransportTransactionState state = statusWrapper.getStatus().getState();

        boolean transacted = true;

        // A jam is declared only when all of these hold: the destination's own component is
        // responsible, it is not a Transporter, it is not already jammed, and the state is
        // catastrophic. The jam flag is set on any thread, but the DeviceJamEvent is fired only
        // when SandshipRuntime.isOnRightThread is true.
        if(state != Filtering.TransportTransactionState.OK) {
            if(statusWrapper.getNetworkItemModelResponsible() != null) {
                if(statusWrapper.getNetworkItemModelResponsible() == connection.getToNode().getNetworkComponent()) {
                    // Declare a jam on responsible building
                    if(!(connection.getToNode().getNetworkComponent() instanceof Transporter)) {
                        if(!connection.getToNode().getNetworkComponent().isJammed()) {
                            if(statusWrapper.getStatus().getState().isCatastrophic()) {
                                connection.getToNode().getNetworkComponent().setJammed(true);
                                if (SandshipRuntime.isOnRightThread()) {
                                    DeviceJamEvent event = SandshipRuntime.Events.obtainFreeEvent(DeviceJamEvent.class);
                                    event.set(network.getBuilding(), connection.getToNode().getNetworkComponent(), statusWrapper.getStatus());
                                    SandshipRuntime.Events.fireEvent(event);
                                }
                            }
                        }
                    }

                }
            }
            transacted = false;
        } else {
            // Each of the three connection types moves material differently; any other type throws
            // here, as it does in the material lookups.
            if (connection instanceof FloatToFloatConnection) {
                transactFloatToFloat();
            } else if (connection instanceof FloatToIntegerConnection) {
                transactFloatToInteger();
            } else if (connection instanceof IntegerToFloatConnection) {
                transactIntegerToFloat();
            } else {
                throw new GdxRuntimeException("Invalid connection for FloatTransportTransaction");
            }

            // wake nodes
            TransportNode fromNode = connection.getFromNode();
            TransportNode toNode = connection.getToNode();

            // Sleeping nodes at both ends are woken after a move. A node already processed is
            // passed to wakeOutsideOfLoop, and one not yet processed is passed to wakeInStep.
            if(fromNode.isSleeping()) {
                if(fromNode.isProcessed()) {
                    network.wakeOutsideOfLoop(fromNode);
                } else {
                    network.wakeInStep(fromNode);
                }
            }
            if(toNode.isSleeping()) {
                if(toNode.isProcessed()) {
                    network.wakeOutsideOfLoop(toNode);
                } else {
                    network.wakeInStep(toNode);
                }
            }



        }

        // The result is read from the status before the status is handed to freeTransaction
        // together with this transaction.
        transacted = statusWrapper.getStatus().getState() == Filtering.TransportTransactionState.OK;
        network.freeTransaction(this, statusWrapper.getStatus());



        return transacted;
    }


    /**
     * Takes exactly one unit from the float source, so 5.0 becomes 4.0. A material component is
     * borrowed from the provider and given the source's combined temperature through addTemp. It
     * is then added to the destination's owned materials, reported through onMaterialInput and
     * placed in the destination slot. Unlike the copy in transact, it is not freed back to the
     * provider here.
     */
    private void transactFloatToInteger() {
        TransportNode fromNode = connection.getFromNode();
        TransportNode toNode = connection.getToNode();

        FloatBasedNetworkItem fromNetworkComponent = (FloatBasedNetworkItem) fromNode.getNetworkComponent();
        toNode.getNetworkComponent();

        // We taking just one unit here
        ComponentID componentID = fromNetworkComponent.getMaterialComponentID();
        EngineComponent component = network.getMaterialProvider().get(componentID);

        float oldFromAmount = fromNetworkComponent.getMaterialFloatAmount();
        float fromAmount = oldFromAmount - 1f;


        float fromMaterialTemp = fromNetworkComponent.getCombinedTemperature();

        fromNetworkComponent.setMaterialFloatAmount(fromAmount);
        ((MaterialModel) component.modelComponent).addTemp(fromMaterialTemp);

        toNode.getNetworkComponent().getOwnedMaterials().add(component);
        toNode.getNetworkComponent().onMaterialInput(network, connection,component);

        // Set engine component
        // TODO This 1 shall be interchangeable through the units.
        connection.getToSlot().setMaterialComponent(component);
        connection.getFromNode().setModified(true);
        connection.getToNode().setModified(true);


    }
    /**
     * Evens out two float items by moving half their difference from source to destination.
     * Example: source 10 and destination 4 differ by 6, so 3 moves and both end at 7. The
     * destination temperature becomes (source temp × 3 + destination temp × 4) / 7, a mix weighted
     * by amount. A negative difference throws, so the connection must run from the fuller side.
     */
    private void transactFloatToFloat() {
        ComponentID componentID = getMaterialFromConnection();

        TransportNode fromNode = connection.getFromNode();
        TransportNode toNode = connection.getToNode();


        // Both implement FloatBasedItem
        FloatBasedNetworkItem fromNetworkComponent = (FloatBasedNetworkItem) fromNode.getNetworkComponent();
        FloatBasedNetworkItem toNetworkComponent = (FloatBasedNetworkItem) toNode.getNetworkComponent();

        float fromMaterialAmount = fromNetworkComponent.getMaterialFloatAmount();
        float toMaterialAmount = toNetworkComponent.getMaterialFloatAmount();
        float totalDiff = fromMaterialAmount - toMaterialAmount;

        if (totalDiff < 0) {
            throw new GdxRuntimeException("Invalid pressure differential from float-float transaction");
        }

        // Half of the difference moves to the destination
        float fromAddedAmount = totalDiff / 2f;
        float fromFinalMatAmount = fromMaterialAmount - fromAddedAmount;
        float toFinalMatAmount = toMaterialAmount + fromAddedAmount;
        float allMaterialTemp = (fromNetworkComponent.getCombinedTemperature() * fromAddedAmount + toNetworkComponent.getCombinedTemperature() * toMaterialAmount) / toFinalMatAmount;

        // Update material amounts of the corresponding nodes
        fromNetworkComponent.setMaterialFloatAmount(fromFinalMatAmount);
        toNetworkComponent.setMaterialFloatAmount(toFinalMatAmount);
        toNetworkComponent.setTemperature(allMaterialTemp);
        // A destination without a material ID takes the source's phase and material ID. Otherwise
        // it keeps its own material, and only its amount and temperature change.
        if (toNetworkComponent.getMaterialComponentID() == null) {
            toNetworkComponent.setPhase(fromNetworkComponent.getPhase());
            toNetworkComponent.setMaterialComponentID(network, componentID);
        }

        toNode.getNetworkComponent().onStartProcessing(toNode.getNetworkComponent());
        connection.getFromNode().setModified(true);
        connection.getToNode().setModified(true);
    }


    /**
     * Moves the single material component from the source slot into a float destination, counted
     * as one unit. Example: a destination holding 4 units at 20 that receives a unit at 50 gets
     * temperature (50 × 1 + 4 × 20) / 5 = 26. The component leaves the source's owned materials
     * and slot and joins the destination's, and onMaterialOutput and onMaterialInput notify the
     * two sides.
     */
    private void transactIntegerToFloat() {
        TransportNode fromNode = connection.getFromNode();
        TransportNode toNode = connection.getToNode();

        // Destination is float based
        FloatBasedNetworkItem toNetworkComponent = (FloatBasedNetworkItem) toNode.getNetworkComponent();

        float oldToAmount = toNetworkComponent.getMaterialFloatAmount();


        // This is moving
        EngineComponent materialComponent = connection.getFromSlot().getMaterialComponent();

        float finalToAmount = oldToAmount + 1f;
        float finalToTemp = (((MaterialModel) materialComponent.modelComponent).getTemperature() * 1f + (oldToAmount * toNetworkComponent.getCombinedTemperature())) / finalToAmount;

        // Set new temp
        toNetworkComponent.setTemperature(finalToTemp);


        fromNode.getNetworkComponent().getOwnedMaterials().remove(materialComponent);
        fromNode.getNetworkComponent().onMaterialOutput(network, connection,materialComponent);
        toNode.getNetworkComponent().getOwnedMaterials().add(materialComponent);
        toNode.getNetworkComponent().onMaterialInput(network, connection,materialComponent);

        // Set engine component
        // TODO This 1 shall be interchangeable through the units.
        connection.getFromSlot().setMaterialComponent(null);
        connection.getToSlot().setMaterialComponent(materialComponent);

        connection.getFromNode().setModified(true);
        connection.getToNode().setModified(true);

    }

    /**
     * Returns the material ID on the source side. Both float source types read the float item's
     * material ID, and an integer source reads the component in its slot, which must be present.
     * Unknown connection types throw.
     */
    private ComponentID getMaterialFromConnection() {
        if (connection instanceof FloatToFloatConnection) {
            return ((FloatBasedNetworkItem) ((FloatToFloatConnection) connection).getFromNode().getNetworkComponent()).getMaterialComponentID();
        } else if (connection instanceof FloatToIntegerConnection) {
            return ((FloatBasedNetworkItem) ((FloatToIntegerConnection) connection).getFromNode().getNetworkComponent()).getMaterialComponentID();
        } else if (connection instanceof IntegerToFloatConnection) {
            return connection.getFromSlot().getMaterialComponent().getComponentID();
        } else {
            throw new GdxRuntimeException("Invalid connection for FloatTransportTransaction");
        }
    }
    /**
     * Uses the same dispatch as getMaterialFromConnection but returns the phase instead.
     */
    private MaterialPhase getPhaseFromConnection() {
        if (connection instanceof FloatToFloatConnection) {
            return ((FloatBasedNetworkItem) ((FloatToFloatConnection) connection).getFromNode().getNetworkComponent()).getPhase();
        } else if (connection instanceof FloatToIntegerConnection) {
            return ((FloatBasedNetworkItem) ((FloatToIntegerConnection) connection).getFromNode().getNetworkComponent()).getPhase();
        } else if (connection instanceof IntegerToFloatConnection) {
            return (connection.getFromSlot().getMaterialComponent().getModelComponent()).getPhase();
        } else {
            throw new GdxRuntimeException("Invalid connection for FloatTransportTransaction");
        }
    }

}
