/*
 * Wraps a network item model as a pooled node with incoming and outgoing connections. step runs
 * once per cycle: it refuses a second call until resetProcessedState, skips dead models, checks
 * connections, lets the model process, then checks connections again. A node whose step left it
 * unmodified is handed to the network's sleep. Connection checks try transactions into empty
 * target slots; material that stays has its track clamped and becomes static once it reaches 1.0.
 * reset clears a node for reuse by its pool.
 */
package com.dralevia.sandship.runtime.transport;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.BeltBasedModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;

public class TransportNode<T extends NetworkItemModel> implements Pool.Poolable {

    private static final transient Logger logger = LoggerFactory.getLogger(TransportNode.class);

    // Temps
    private static Vector2 temp = new Vector2();

    // Model Component in the Entity, info for rendering/logic/graphics etc
    private T networkComponent;

    /**
     * Connections in which this node is the target and the source respectively; cleared, not
     * replaced, on reset.
     */
    private Array<TransportConnection> connectionsIn = new Array<>();
    private Array<TransportConnection> connectionsOut = new Array<>();

    /**
     * Counts steps that passed the double-processing guard, including steps on dead models; reset
     * to 0 by resetData and reset.
     */
    private int stepCount;
    /**
     * Set when the model's process returns false or the node is woken; if still false at the end
     * of step, the node is put to sleep.
     */
    private boolean modified;
    /**
     * Guards against stepping twice in one cycle; cleared by resetProcessedState and reset.
     */
    private boolean processed;

    private boolean sleeping = false;

    public TransportNode() {

    }

    public Array<TransportConnection> getConnectionsIn() {
        return connectionsIn;
    }

    public Array<TransportConnection> getConnectionsOut() {
        return connectionsOut;
    }

    public T getNetworkComponent() {
        return networkComponent;
    }

    public void setNetworkComponent(T networkComponent) {
        this.networkComponent = networkComponent;
    }

    protected boolean isProcessed() {
        return processed;
    }

    protected void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void step(TransportNetwork state, float delta) {
        // A second step without resetProcessedState in between throws.
        if (processed) {
            throw new GdxRuntimeException("Trying to process already processed");
        }

        stepCount++;
        processed = true;

        // A dead model is counted and marked processed but skips the checks, the sleep decision
        // and the clearing of modified.
        if (networkComponent.isDead()) return;

        beforeStep(state);
        process(state, delta);
        afterStep(state);

        // modified may come from process returning false or from setSleeping(false) earlier, so a
        // freshly woken node survives at least this step.
        if (!modified) {
            state.sleep(this);
        }

        // Cleared so the next step decides sleep afresh.
        setModified(false);
    }

    private void beforeStep(TransportNetwork state) {
        // in
        checkConnections(state, false);

        // out
        checkConnections(state, true);
    }

    /**
     * The second pass lets material that process left in from-slots be transferred or clamped in
     * this same step.
     */
    private void afterStep(TransportNetwork state) {
        checkConnections(state, false);
        checkConnections(state, true);
    }

    /**
     * A false return from the model marks the node modified, which keeps it awake.
     */
    private void process(TransportNetwork state, float delta) {
        if (!networkComponent.process(state, delta)) {
            setModified(true);
        }
    }

    /**
     * Runs over incoming or outgoing connections; connections with a dead end or no item in the
     * from-slot are skipped.
     */
    private void checkConnections(TransportNetwork state, boolean isOutputs) {
        Array<TransportConnection> connections;
        if (isOutputs) {
            connections = connectionsOut;
        } else {
            connections = connectionsIn;
        }

        for (int i = 0; i < connections.size; i++) {
            TransportConnection connection = connections.get(i);

            if (connection.getFromNode().networkComponent.isDead() || connection.getToNode().networkComponent.isDead()) {
                continue;
            }

            if (!connection.hasItemInFromSlot()) {
                continue;
            }

            // transfer only into a connected target that still has room
            boolean needsToWait = !connection.isConnected() || connection.getToNode().getNetworkComponent().isAtCapacity();

            // A transfer is tried only into an empty target slot of a connected node that is not
            // at capacity; dynamic material is tried before static.
            if (connection.isTargetSlotEmpty() && !needsToWait) {
                // slot is empty
                if (connection.hasMaterialToConnectDynamic()) {
                    // check if we can connect
                    TransportTransaction transaction = state.getTransaction(connection);
                    // it either fails or succeeds, no need to check twice
                    if (transaction.transact()) {
                        ensureMinimumDistance(connection.getToSlot());
                        // we continue as a potential slot for receiving material is still available
                        continue;
                    }

                } else if (connection.hasMaterialToConnectStatic()) {
                    // The material is read from the from-slot before transact, and that same
                    // material is marked processed after a successful transfer.
                    TransportTransaction transaction = state.getTransaction(connection);
                    EngineComponent<MaterialModel, ?> from = connection.getFromSlot().getMaterialComponent();
                    if (transaction.transact()) {
                        MaterialModel fromMaterialModel = from.modelComponent;
                        fromMaterialModel.setProcessed(true);
                        ensureMinimumDistance(connection.getToSlot());
                        continue;
                    }
                }
            }

            // Reached when no transfer happened. For non float-based sources the track is clamped
            // into the slot's range, for example 1.2 with max 1.0 becomes 1.0; at 1.0 the material
            // turns static and the source model updates its parameters.
            if (!(connection.getFromNode().getNetworkComponent() instanceof FloatBasedNetworkItem)) {
                TransportSlot fromSlot = connection.getFromSlot();
                EngineComponent<MaterialModel, ?> from = fromSlot.getMaterialComponent();

                MaterialModel fromMaterialModel = from.modelComponent;
                TransportNode<?> fromNode = connection.getFromNode();
                fromMaterialModel.setTrack(MathUtils.clamp(fromMaterialModel.getTrack(), fromSlot.getMinAlpha(), fromSlot.getMaxAlpha()));
                if (MathUtils.isEqual(fromMaterialModel.getTrack(), 1.0f)) {
                    fromMaterialModel.setDynamic(false);
                    fromNode.networkComponent.updateMaterialParameters(state, fromMaterialModel);
                }
            }

        }

        // Only on the output pass of a belt: the slot at alpha 1.0 is the end of its rail.
        if (networkComponent instanceof BeltBasedModel && isOutputs) {
            BeltBasedModel beltBasedModel = (BeltBasedModel) networkComponent;
            TransportSlot fromSlot = beltBasedModel.getRail().getTargetSlotFromAlpha(1.0f);
            // check if this belt is used by a rail connection
            for (int i = 0; i < connections.size; i++) {
                TransportConnection connection = connections.get(i);
                // That end slot already starts an output connection and was handled in the loop
                // above.
                if (connection.getFromSlot() == fromSlot) {
                    return;
                }
            }

            // now that no rail uses this belt, we have to check in case the material was never
            // taken and has "reset" to the beginning
            EngineComponent<MaterialModel, ?> to = fromSlot.getMaterialComponent();
            // The end slot may be empty, in which case nothing is clamped.
            if (to != null) {
                MaterialModel materialModel = to.modelComponent;
                materialModel.setTrack(MathUtils.clamp(materialModel.getTrack(), fromSlot.getMinAlpha(), fromSlot.getMaxAlpha()));
                if (MathUtils.isEqual(materialModel.getTrack(), 1.0f)) {
                    materialModel.setDynamic(false);
                    this.networkComponent.updateMaterialParameters(state, materialModel);
                }
            }


        }

    }

    private void ensureMinimumDistance(TransportSlot toSlot) {
    }


    /**
     * Clears the processed flag on both node and model; required before the node can step again.
     */
    public void resetProcessedState() {
        processed = false;
        networkComponent.resetProcessedState();
    }

    /**
     * Waking marks the node modified, so its next step will not send it straight back to sleep
     * even if process reports nothing to do.
     */
    protected void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
        if (!sleeping) {
            setModified(true);
        }
    }

    /**
     * True if any incoming or outgoing connection reports being connected; false with no
     * connections.
     */
    public boolean isConnectedToSomethingElse() {
        for (TransportConnection connectionIn : connectionsIn) {
            if (connectionIn.isConnected()) {
                return true;
            }
        }

        for (TransportConnection connectionOut : connectionsOut) {
            if (connectionOut.isConnected()) {
                return true;
            }
        }

        return false;
    }

    public void resetData() {
        this.stepCount = 0;
    }

    /**
     * Pool reset: connection arrays are emptied but kept, the model reference is dropped and all
     * flags and the step count return to their defaults.
     */
    @Override
    public void reset() {
        connectionsIn.clear();
        connectionsOut.clear();
        networkComponent = null;
        processed = false;
        sleeping = false;
        modified = false;

        resetData();

        stepCount = 0;
    }
}
