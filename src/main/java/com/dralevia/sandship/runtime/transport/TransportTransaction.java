/*
 * A poolable move of one material component along a TransportConnection, from its source slot and
 * node to its target slot and node. transact asks the network's filtering to judge the move. On OK
 * it transfers ownership, track and slot contents, marks both nodes modified and wakes any that
 * sleep; otherwise it may jam the target device and fire a jam event. Both outcomes end by passing
 * itself and the status to network.freeTransaction, so set must supply a connection before each
 * call.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;
import com.dralevia.sandship.runtime.transport.interfaces.Transporter;

public class TransportTransaction implements Pool.Poolable {
    private final Logger logger = LoggerFactory.getLogger(TransportTransaction.class);
    /**
     * This is null after reset, so set has to be called before transact.
     */
    protected TransportConnection connection;
    /**
     * The filtering fills this wrapper, and transact reads the state and the responsible model
     * from it afterwards.
     */
    protected Filtering.TransportTransactionStateWrapper statusWrapper = new Filtering.TransportTransactionStateWrapper();
    protected TransportNetwork network;

    public TransportTransaction(TransportNetwork network) {
        this.network = network;
    }

    public boolean transact() {
        // Always reset wrapper status
        statusWrapper.reset();
        // The return value of canTransact is ignored; the result is read only from the wrapper.
        network.getFiltering().canTransact(network, connection, statusWrapper, connection.getFromSlot().getMaterialComponent());
        TransportTransactionStatus status = statusWrapper.getStatus();

        boolean transacted = false;
        if (status.getState() == Filtering.TransportTransactionState.OK) {
            TransportSlot toSlot = connection.getToSlot();
            // If filtering reports OK while the target is occupied, the state is treated as
            // invalid and an exception is thrown before anything has moved.
            if(!toSlot.isEmpty()) {
                throw new GdxRuntimeException("Slot is not null. Transaction has been requested in an invalid state");
            }

            TransportNode fromNode = connection.getFromNode();
            TransportNode toNode = connection.getToNode();
            EngineComponent<MaterialModel, MaterialView> mc = connection.getFromSlot().getMaterialComponent();
            MaterialModel mModel = mc.modelComponent;

            // Carry the remaining track over and apply ambient temperature of the target
            float delta = 1 - connection.getTargetAlpha();
            // Example: with target alpha 0.25 and track 0.9, delta is 0.75 and the track becomes
            // 0.15, and the ambient temperature is then applied over 0 to 0.15.
            mModel.setTrack(mModel.getTrack() - delta);
            toNode.getNetworkComponent().applyAmbientTemp(network, mc, 0, mModel.getTrack());

            // Ownership moves before the slot contents do, so the output and input callbacks run
            // while the source slot still holds the material and the target slot is still empty.
            fromNode.getNetworkComponent().getOwnedMaterials().remove(mc);
            fromNode.getNetworkComponent().onMaterialOutput(this.network, connection, mc);
            toNode.getNetworkComponent().getOwnedMaterials().add(mc);
            toNode.getNetworkComponent().onMaterialInput(this.network, connection, mc);

            connection.getFromSlot().setMaterialComponent(null);
            connection.getToSlot().setMaterialComponent(mc);
            connection.getFromNode().setModified(true);
            connection.getToNode().setModified(true);

            // Anti duplicate check
            for (int i = 0; i < fromNode.getNetworkComponent().getOutputSlots().size; i++) {
                TransportSlot transportSlot = fromNode.getNetworkComponent().getOutputSlots().get(i);
                // Clears any output slot of the source node that still holds the same object as
                // the model's ecReference, by identity and not by equals.
                if (transportSlot.getMaterialComponent() == mModel.getEcReference()) {
                    transportSlot.setMaterialComponent(null);
                }
            }

            // Wake sleeping nodes!
            if (fromNode.isSleeping()) {
                if (fromNode.isProcessed()) {
                    // Already processed in this step, so wake outside of the loop
                    network.wakeOutsideOfLoop(fromNode);
                } else {
                    network.wakeInStep(fromNode);
                }
            }

            if (toNode.isSleeping()) {
                if (toNode.isProcessed()) {
                    // Already processed in this step, so wake outside of the loop
                    network.wakeOutsideOfLoop(toNode);
                } else {
                    network.wakeInStep(toNode);
                }
            }
        } else {
            // Device jamming
            if (statusWrapper.getNetworkItemModelResponsible() != null
                    && statusWrapper.getNetworkItemModelResponsible() == connection.getToNode().getNetworkComponent()
                    && !(connection.getToNode().getNetworkComponent() instanceof Transporter)
                    && !(connection.getToNode().getNetworkComponent().isJammed())
                    && status.getState().isCatastrophic()) {
                // Reached only when filtering blamed the target device itself, the target is not a
                // Transporter, it is not already jammed and the state is catastrophic; a refusal
                // blamed on anything else leaves the device untouched.
                connection.getToNode().getNetworkComponent().setJammed(true);
                // The jam flag is set on any thread, but the event is fired only on the runtime's
                // own thread.
                if (SandshipRuntime.isOnRightThread()) {
                    DeviceJamEvent event = SandshipRuntime.Events.obtainFreeEvent(DeviceJamEvent.class);
                    event.set(network.getBuilding(), connection.getToNode().getNetworkComponent(), status);
                    SandshipRuntime.Events.fireEvent(event);
                }
            }
        }

        if (status.getState() == Filtering.TransportTransactionState.OK) {
            transacted = true;
        }
        // This runs on both outcomes, and transacted is decided beforehand, so the return value
        // does not depend on anything done here.
        network.freeTransaction(this, status);
        return transacted;
    }

    public void set(TransportConnection connection) {
        this.connection = connection;
    }

    @Override
    public void reset() {
        // Only the connection is cleared; the network stays fixed for the object's lifetime, and
        // transact resets the wrapper itself.
        this.connection = null;
    }
}
