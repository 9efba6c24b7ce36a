/*
 * Models one end of an underground pipe pair. Each discrete material component that arrives in its
 * input slot is turned into a float amount, and the pipe tracks the float-based items next to it
 * on each side. init builds one input slot and one output slot, both of pipe type. It also
 * registers a listener that adds or removes neighbouring FloatBasedNetworkItem components from the
 * output or input list as connections are made or broken. linkTo then rebuilds the connection
 * points so that one slot sits on the surface and the other underground, half the distance to the
 * partner away. process consumes at most one material per call, and reset and
 * clearAllAndFreeMaterials zero the stored material state.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.UndergroundInputOutputType;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.interfaces.Transporter;
import com.dralevia.sandship.runtime.transport.interfaces.UndergroundPair;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.utilities.ThreadSafeSort;

import java.util.Comparator;

public class UndergroundPipeModel extends BasePassthroughDevice implements Transporter, UndergroundPair, FloatBasedNetworkItem {

    /**
     * Type of material held; process fills it from the first material it sees while it is null,
     * and reset and clearAllAndFreeMaterials set it back to null.
     */
    private transient ComponentID materialTypeInPipe;
    private transient MaterialPhase phaseOfMaterial;
    private transient float temperature;
    private transient float amountOfComponentInPipe;

    /**
     * Neighbours reached through the output and input slots, kept by the listener in init; getters
     * hand out these same arrays, and sortInputOutputsByPressure reorders them in place.
     */
    private transient Array<FloatBasedNetworkItem> connectedPipesToOutputTo = new Array<>();
    private transient Array<FloatBasedNetworkItem> connectedPipesToInputFrom = new Array<>();

    private transient TransportSlot pipeInputSlot;
    private transient TransportSlot pipeOutputSlot;

    private transient UndergroundPipeModel linkedUndergroundPipe;
    private transient UndergroundInputOutputType undergroundPipeType = UndergroundInputOutputType.INPUT;
    /**
     * Unlike the rest of the state this field is not transient; linkTo and setLinkedModel set it,
     * reset clears it.
     */
    private boolean linked = false;

    /**
     * Partner's absolute tile and its offset from this pipe, both written together by
     * setLocationOfOtherPair; getters return these mutable instances.
     */
    private transient Position locationOfOtherDevice = new Position();
    private transient Position deltaLocationOfOtherDevice = new Position();

    public Array<FloatBasedNetworkItem> getConnectedPipesToOutputTo() {
        return connectedPipesToOutputTo;
    }

    public Array<FloatBasedNetworkItem> getConnectedPipesToInputFrom() {
        return connectedPipesToInputFrom;
    }

    public boolean isLinked() {
        return linked;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    public UndergroundPipeModel getLinkedUndergroundPipe() {
        return linkedUndergroundPipe;
    }

    /**
     * Orders items by ascending float amount, so the emptiest neighbour comes first: amounts 3,
     * 0.5, 2 sort to 0.5, 2, 3.
     */
    private static transient Comparator<FloatBasedNetworkItem> pressureSorter = new Comparator<FloatBasedNetworkItem>() {
        @Override
        public int compare(FloatBasedNetworkItem o1, FloatBasedNetworkItem o2) {
            float amount1 = o1.getMaterialFloatAmount();
            float amount2 = o2.getMaterialFloatAmount();

            return Float.compare(amount1, amount2);
        }
    };

    @Override
    public boolean process(TransportNetwork materialNetwork, float delta) {
        // Takes whatever material sits in the input slot; when the slot is empty nothing changes.
        EngineComponent material = pipeInputSlot.getMaterialComponent();
        if(material != null) {
            // Type and phase come from the first material taken while no type is stored; later
            // materials are counted the same way.
            if(materialTypeInPipe == null) {
                materialTypeInPipe = material.getComponentID();
                // Assumes the material's model is a MaterialModel; any other model throws
                // ClassCastException here.
                phaseOfMaterial = ((MaterialModel)material.modelComponent).getPhase();
            }

            // Every consumed material adds exactly 1 whatever it is, so three materials give an
            // amount of 3; capacity is not checked here.
            setMaterialFloatAmount(getMaterialFloatAmount() + 1);

            // Material leaves the owned set and goes back to the provider pool, then the slot is
            // cleared so it holds no freed component and the next call sees it empty.
            getOwnedMaterials().remove(material);
            materialNetwork.getMaterialProvider().free(material);
            pipeInputSlot.setMaterialComponent(null);
        }

        return false;
    }

    @Override
    public <T extends Component> T init() {
        // Both slots must exist before the listener, the connection points and linkTo use them.
        pipeInputSlot = new TransportSlot(this, true, 0, 0, 1f, false);
        pipeOutputSlot = new TransportSlot(this, false, 1, 0f, 1f, true);

        pipeInputSlot.transportType(DeviceTransportType.PIPE);
        pipeOutputSlot.transportType(DeviceTransportType.PIPE);

        setTransportType(DeviceTransportType.PIPE);

        // Tracks only connections leaving through pipeOutputSlot or arriving at pipeInputSlot
        // whose far component is a FloatBasedNetworkItem. Array.add does not reject duplicates,
        // and removeValue with identity removes only the first match.
        transportListeners.add(new TransportListenerAdapter() {
            @Override
            public void onPostSlotConnect(TransportConnection connection, boolean fromThis) {
                super.onPostSlotConnect(connection, fromThis);

                if(connection.getFromSlot() == pipeOutputSlot) {
                    if (connection.getToNode().getNetworkComponent() instanceof FloatBasedNetworkItem) {
                        connectedPipesToOutputTo.add((FloatBasedNetworkItem) connection.getToNode().getNetworkComponent());
                    }
                } else if(connection.getToSlot() == pipeInputSlot) {
                    if (connection.getFromNode().getNetworkComponent() instanceof FloatBasedNetworkItem) {
                        connectedPipesToInputFrom.add((FloatBasedNetworkItem) connection.getFromNode().getNetworkComponent());
                    }
                }



            }

            @Override
            public void onPostSlotDisconnect(TransportConnection connection, boolean fromThis) {
                super.onPostSlotDisconnect(connection, fromThis);

                if(connection.getFromSlot() == pipeOutputSlot) {
                    if (connection.getToNode().getNetworkComponent() instanceof FloatBasedNetworkItem) {
                        connectedPipesToOutputTo.removeValue((FloatBasedNetworkItem) connection.getToNode().getNetworkComponent(), true);
                    }
                } else if(connection.getToSlot() == pipeInputSlot) {
                    if (connection.getFromNode().getNetworkComponent() instanceof FloatBasedNetworkItem) {
                        connectedPipesToInputFrom.removeValue((FloatBasedNetworkItem) connection.getFromNode().getNetworkComponent(), true);
                    }
                }
            }
        });

        // Both points start at the origin until linkTo places them.
        addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, pipeInputSlot);
        addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, pipeOutputSlot);

        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a fresh instance with no state copied; set copies the base state.
        return (T) new UndergroundPipeModel();
    }

    @Override
    public <T extends Component> T set(T instance) {
        super.set(instance);
        // After the compatibility check, no pipe-specific fields are copied beyond what super.set
        // handled.
        Component.compatibleModelCheck(instance, this);
        UndergroundPipeModel undergroundPipeModel = (UndergroundPipeModel) instance;
        return (T) this;
    }

    @Override
    public void linkTo(UndergroundPair pair, boolean input) {

        // The pair must be an UndergroundPipeModel or the cast throws.
        UndergroundPipeModel undergroundPipe = (UndergroundPipeModel) pair;

        // Clears every point before placing them again, so repeated linkTo calls do not stack
        // points.
        getConnectionPointsMap().clear();
        addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, pipeInputSlot);
        addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, pipeOutputSlot);

        undergroundPipeType = input ? UndergroundInputOutputType.INPUT : UndergroundInputOutputType.OUTPUT;

        // Measures along the facing axis: x for EAST/WEST, otherwise y. Facing EAST at x=2 with
        // partner at x=8 gives 6, halved to 3.
        float distance = orientation == Orientation.EAST || orientation == Orientation.WEST
                ? Math.abs(undergroundPipe.getPosition().getX() - getPosition().getX())
                : Math.abs(undergroundPipe.getPosition().getY() - getPosition().getY());

        distance /= 2f;


        length = distance;

        // An input end keeps its input on the surface at its near edge, -0.5, and sends its output
        // underground at +distance. An output end mirrors this, so each end spans half the gap.
        if(input) {
            pipeInputSlot.setUnderground(false);
            pipeOutputSlot.setUnderground(true);
            addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, pipeInputSlot);
            addConnectionPoint(this, distance, 0, ConnectionPointType.OUTPUT, pipeOutputSlot);
        } else {

            pipeInputSlot.setUnderground(true);
            pipeOutputSlot.setUnderground(false);
            addConnectionPoint(this, distance, 0, ConnectionPointType.INPUT, pipeInputSlot);
            addConnectionPoint(this, -0.5f, 0, ConnectionPointType.OUTPUT, pipeOutputSlot);
        }

        // The partner reference itself is stored by setLinkedModel, not here.
        linked = true;
    }

    @Override
    public void reset() {

        // Returns to an unlinked INPUT end with empty neighbour lists and no stored material.
        super.reset();

        connectedPipesToOutputTo.clear();
        connectedPipesToInputFrom.clear();
        linked = false;
        linkedUndergroundPipe = null;
        undergroundPipeType = UndergroundInputOutputType.INPUT;

        materialTypeInPipe = null;
        amountOfComponentInPipe = 0;
        phaseOfMaterial = null;
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider pool) {
        // Pooled materials are freed by super; the float state is not pooled, so it is zeroed
        // here.
        super.clearAllAndFreeMaterials(pool);
        materialTypeInPipe = null;
        amountOfComponentInPipe = 0;
        phaseOfMaterial = null;
    }

    @Override
    public void setUndergroundInputOutputType(UndergroundInputOutputType type) {
        this.undergroundPipeType = type;
    }

    @Override
    public UndergroundInputOutputType getUndergroundInputOutputType() {
        return undergroundPipeType;
    }

    @Override
    public <T extends NetworkItemModel & UndergroundPair> void setLinkedModel(T linkedModel) {
        // Passing null unlinks, since linked follows whether the reference is set.
        linkedUndergroundPipe = (UndergroundPipeModel) linkedModel;
        linked = linkedUndergroundPipe != null;
    }

    @Override
    public <T extends NetworkItemModel & UndergroundPair> T getLinkedModel() {
        return (T) linkedUndergroundPipe;
    }

    @Override
    public Array<FloatBasedNetworkItem> connectedDevicesToOutputTo() {
        return connectedPipesToOutputTo;
    }

    @Override
    public Array<FloatBasedNetworkItem> connectedDevicesToInputFrom() {
        return connectedPipesToInputFrom;
    }

    @Override
    public ComponentID getMaterialComponentID() {
        return materialTypeInPipe;
    }

    @Override
    public void setMaterialComponentID(TransportNetwork materialNetwork, ComponentID id) {
        // Replaces only the type; phase and amount stay as they are.
        materialTypeInPipe = id;
    }


    @Override
    public MaterialPhase getPhase() {
        return phaseOfMaterial;
    }

    @Override
    public void setPhase(MaterialPhase pt) {
        phaseOfMaterial = pt;
    }

    @Override
    public float getCombinedTemperature() {
        return temperature;
    }

    @Override
    public void setTemperature(float temperature) {

        this.temperature = temperature;

    }

    @Override
    public float getMaterialFloatAmount() {
        return amountOfComponentInPipe;
    }

    @Override
    public void setMaterialFloatAmount(float amount) {
        this.amountOfComponentInPipe = amount;
    }

    @Override
    public void sortInputOutputsByPressure() {

        // Both lists are sorted in place, ascending by amount.
        ThreadSafeSort.Sort(connectedPipesToOutputTo, pressureSorter);
        ThreadSafeSort.Sort(connectedPipesToInputFrom, pressureSorter);

    }

    @Override
    public void setLocationOfOtherPair(int x, int y) {
        locationOfOtherDevice.set(x, y);
        // Delta is partner minus this pipe's current position: at (4,2) with partner (4,7) it is
        // (0,5). If this pipe moves later the delta is not updated.
        deltaLocationOfOtherDevice.set(x - getPosition().getX(), y - getPosition().getY());
    }

    @Override
    public Position getLocationOfOtherPair() {
        return locationOfOtherDevice;
    }

    @Override
    public boolean isAtCapacity() {
        // Full once the amount reaches the inherited capacity, equal included.
        return getMaterialFloatAmount() >= capacity;
    }

    @Override
    public Position getDeltaPositionOfOtherPair() {
        return deltaLocationOfOtherDevice;
    }
}
