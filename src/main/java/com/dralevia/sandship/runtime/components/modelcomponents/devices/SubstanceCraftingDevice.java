/*
 * Creates material out of nothing at a rate set by network velocity and emits it on belt or pipe
 * outputs. process() turns elapsed time into accumulator steps. On each step it asks the network's
 * material provider for a new material, but only if the device is below capacity and a target slot
 * is empty; the new material is added to the owned materials and goes through input handling.
 * Connect and disconnect callbacks switch the produced component ID when the transport type
 * changes, and toggle the connected state of a HandModel attached to the hand slot. A listener
 * records each output into rateCalculator.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.utilities.Accumulator;

public class SubstanceCraftingDevice extends ConfigurableContainerModel {

    /**
     * Created in init and set to null by reset, so init must run again before process is called
     * after a reset.
     */
    private transient Accumulator accumulator;
    private transient boolean accumulatorCalculated = false;
    /**
     * A scratch list reused on every step so that no new list is allocated per step.
     */
    private transient Array<TransportSlot> tmpTargetSlots = new Array<>();
    private transient TransportSlot handSlot;

    /**
     * Static, so it is shared by every instance and keeps counting across reset(). Each generated
     * material gets a distinct id.
     */
    private static int unique = 0;

    @Override
    public boolean process(TransportNetwork network, float delta) {
        // With no material configured, nothing is generated and super.process is skipped as well.
        if (getMaterialComponentId() == null) {
            return false;
        }

        if (!accumulatorCalculated) {
            // Step time is one second divided by velocity, in nanoseconds. A velocity of 2 gives
            // 500,000,000 ns. A velocity of 0 gives Infinity, which the long cast turns into
            // Long.MAX_VALUE. The step time is recalculated on each call while
            // accumulatorCalculated is false.
            float velocity = getVelocity(network);
            long stepTime = (long) ((1 / velocity) * 1E09);
            accumulator.setStepTime(stepTime);
        }

        accumulator.update((long) (delta * 1E09));

        while (accumulator.hasSteps()) {

            tmpTargetSlots.clear();
            // In belt mode a free belt slot or a free hand slot allows generation. Otherwise only
            // the pipe slot counts.
            if (getTransportType() == DeviceTransportType.BELT) {
                tmpTargetSlots.add(getBeltSlot());
                tmpTargetSlots.add(handSlot);
            } else {
                tmpTargetSlots.add(getPipeSlot());
            }
            // check if we have empty slots
            if (!isAtCapacity() && hasEmptySlots(tmpTargetSlots)) {
                // generate here

                EngineComponent<MaterialModel, MaterialView> materialComponent = network.getMaterialProvider().get(
                        getMaterialComponentId());

                // Each new material starts on track 0, takes the next value of the shared counter,
                // and starts at the network's ambient temperature.
                materialComponent.modelComponent.setTrack(0);
                materialComponent.modelComponent.setUniqueId(unique++);
                materialComponent.modelComponent.setTemperature(network.getModifiersController().getAmbientTemperature());

                getOwnedMaterials().add(materialComponent);
                // The connection is null because the material comes from no connection. Parameters
                // are updated only after it is owned.
                onMaterialInput(network, null, materialComponent);
                updateMaterialParameters(network, materialComponent.modelComponent, true);
            }

            // The step is used up even when nothing was generated, so steps blocked by full slots
            // are lost rather than saved for later.
            accumulator.step();
        }

        return super.process(network, delta);
    }

    @Override
    public <T extends Component> T init() {
        accumulator = new Accumulator();

        // The hand output has no tile link and is not part of the belt/pipe switch. It is only a
        // target in belt mode.
        handSlot = new TransportSlot(this, false, 0, 0.0F, 1.0F, false);

        setBeltSlot(new TransportSlot(this, false, 1, 0.0F, 1.0F, true));
        setPipeSlot(new TransportSlot(this, false, 0, 0.0F, 1.0F, true));
        getPipeSlot().setDeviceTransportType(DeviceTransportType.PIPE);
        // The belt and pipe outputs share the same position and tile link.
        // getConnectionPointForWorldCoord picks between them by the current transport type.
        addConnectionPoint(this, .5f, 0, ConnectionPointType.OUTPUT, getBeltSlot()).tileLink(1, 0, Orientation.EAST);
        addConnectionPoint(this, .5f, 0, ConnectionPointType.OUTPUT, getPipeSlot()).tileLink(1, 0, Orientation.EAST);

        addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, handSlot);

        transportListeners.add(new TransportListenerAdapter(){
            @Override
            public void onMaterialOutput(TransportNetwork transportNetwork, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> materialViewEngineComponent) {
                // If getAmountPerSubstance() is 4, each output adds 0.25 to rateCalculator.
                float substancePerSecond = 1f / materialViewEngineComponent.getModelComponent().getAmountPerSubstance();
                rateCalculator.add(substancePerSecond);
            }
        });

        // The default material is the belt one. onPostSlotConnect switches it when the transport
        // type changes.
        setMaterialComponentId(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC);

        return super.init();
    }

    @Override
    protected boolean appliesAmbientTemp() {
        // Ambient temperature is set once on each new material in process().
        return false;
    }

    @Override
    public void onPostSlotDisconnect(TransportConnection connection, boolean fromThis) {
        super.onPostSlotDisconnect(connection, fromThis);
        // Disconnecting the hand slot marks both of the hand's connection points as connected
        // again.
        if (connection.getFromSlot() == handSlot) {
            ((HandModel) connection.getToNode().getNetworkComponent()).inputConnectionPoint.setConnected(true);
            ((HandModel) connection.getToNode().getNetworkComponent()).outputConnectionPoint.setConnected(true);
        }
    }

    @Override
    public void onPostSlotConnect(TransportConnection connection, boolean fromThis) {
        // The type is captured before super runs, so a change made by the base connect can be
        // detected afterwards.
        DeviceTransportType oldTransportType = getTransportType();
        if (connection.getFromSlot() == handSlot) {
            // In pipe mode the hand's points are marked not connected and the method returns
            // early. super is skipped, so neither the type nor the material changes.
            if (oldTransportType.equals(DeviceTransportType.PIPE)) {
                ((HandModel) connection.getToNode().getNetworkComponent()).inputConnectionPoint.setConnected(false);
                ((HandModel) connection.getToNode().getNetworkComponent()).outputConnectionPoint.setConnected(false);
                return;
            } else {
                ((HandModel) connection.getToNode().getNetworkComponent()).inputConnectionPoint.setConnected(true);
                ((HandModel) connection.getToNode().getNetworkComponent()).outputConnectionPoint.setConnected(true);
            }
        }

        // Connections come back untyped. Every outgoing connection from the hand slot has its
        // hand's points marked connected.
        for (Object o : connection.getFromNode().getConnectionsOut()) {
            if (o instanceof TransportConnection) {
                TransportConnection c = (TransportConnection) o;
                if (c.getFromSlot() == handSlot) {
                    ((HandModel) c.getToNode().getNetworkComponent()).inputConnectionPoint.setConnected(true);
                    ((HandModel) c.getToNode().getNetworkComponent()).outputConnectionPoint.setConnected(true);
                }
            }
        }

        super.onPostSlotConnect(connection, fromThis);

        // For example, a switch from belt to pipe sets the component ID to HYDROGENEC, and a
        // switch back to belt restores MATERIALIRONRAWEC.
        if (oldTransportType != getTransportType()) {
            if (getTransportType() == DeviceTransportType.PIPE) {
                setMaterialComponentId(ComponentIDLibrary.EngineComponents.HYDROGENEC);
            } else if(getTransportType() == DeviceTransportType.BELT) {
                setMaterialComponentId(ComponentIDLibrary.EngineComponents.MATERIALIRONRAWEC);
            }
        }
    }

    @Override
    public ConnectionPoint getConnectionPointForWorldCoord(int worldX, int worldY) {
        ObjectMap<ConnectionPoint, TransportSlot> map = getConnectionPointsMap();

        // Returns the first tile-linked point whose slot matches the current transport type and
        // whose link covers the coordinate, or null if none does.
        for (ObjectMap.Entry<ConnectionPoint, TransportSlot> entry : map.entries()) {
            ConnectionPoint key = entry.key;
            TransportSlot value = entry.value;

            if (getTransportType() == value.getDeviceTransportType() && key.isHasTileLink() && key.hasTileLinkCollision(worldX, worldY)) {
                return key;
            }
        }

        return null;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new SubstanceCraftingDevice();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);

        SubstanceCraftingDevice in = (SubstanceCraftingDevice) component;

        // Copies the material ID and transport type on top of the base state copied by super.set.
        setMaterialComponentId(in.getMaterialComponentId());
        setTransportType(in.getTransportType());

        return (T) this;
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider materialProvider) {
        super.clearAllAndFreeMaterials(materialProvider);
        accumulatorCalculated = false;
        tmpTargetSlots.clear();
        // The accumulator is kept but zeroed, and the step time is recalculated on the next
        // process call.
        accumulator.reset();
    }

    @Override
    public void resetProcessedState() {
        super.resetProcessedState();
    }

    @Override
    public void reset() {
        super.reset();
        accumulatorCalculated = false;
        tmpTargetSlots.clear();
        // Drops the hand slot and the accumulator. process dereferences the accumulator, so init
        // must recreate both first.
        handSlot = null;
        accumulator = null;
    }
}
