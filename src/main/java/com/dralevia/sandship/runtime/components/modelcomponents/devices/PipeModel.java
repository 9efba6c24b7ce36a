/*
 * Models a pipe tile that holds material as one float amount, with a single material type, phase,
 * temperature and display tint, instead of discrete items. init builds one input slot and one
 * output slot, each reachable from four side connection points. It also registers a listener that,
 * as connections form or break, keeps lists of neighbouring float-based items and a four-bit mask
 * of linked sides. Each process call absorbs a material item waiting on the input slot, adds 1 to
 * the amount and frees the item to the network's material provider; the first item fixes the type,
 * phase and tint. reset and clearAllAndFreeMaterials return this state to empty.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.metadatas.InkMetaData;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.interfaces.FloatBasedNetworkItem;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.utilities.ThreadSafeSort;

import java.util.Comparator;

public class PipeModel extends NetworkItemModel implements FloatBasedNetworkItem {
    private transient float temperature;
    private transient ComponentID materialTypeInPipe;
    private transient MaterialPhase phaseOfMaterial;
    /**
     * Material held, as a float count; process adds 1 per absorbed item, and getPressure and
     * getMaterialFloatAmount both return this value.
     */
    private transient float amountOfComponentInPipe;

    private transient static Vector2 temp = new Vector2();

    /**
     * Shared by all four input connection points; process reads arriving material from here.
     */
    private transient TransportSlot pipeInputSlot;
    /**
     * Shared by all four output connection points.
     */
    private transient TransportSlot pipeOutputSlot;

    /**
     * Each side has an input point and an output point at the same offset; updatePipeConnection
     * treats either one as linking that side.
     */
    private transient ConnectionPoint leftConnectionPipeIn;
    private transient ConnectionPoint leftConnectionPipeOut;

    private transient ConnectionPoint topConnectionPipeIn;
    private transient ConnectionPoint topConnectionPipeOut;

    private transient ConnectionPoint rightConnectionPipeIn;
    private transient ConnectionPoint rightConnectionPipeOut;

    private transient ConnectionPoint bottomConnectionPipeIn;
    private transient ConnectionPoint bottomConnectionPipeOut;

    /**
     * Starts as magenta until a material's tint is resolved; getMaterialInPipeTint returns this
     * same instance, so holders of it see later changes.
     */
    private transient Color materialInPipeTint = new Color(1f, 0f, 1f, 1f);
    /**
     * Set once a tint has been taken from a material, so process resolves it only for the first
     * item.
     */
    private transient boolean hasMaterialTintResolved;

    /**
     * Orders items by held amount, smallest first, e.g. amounts 3, 0.5, 2 sort to 0.5, 2, 3; used
     * by sortInputOutputsByPressure.
     */
    private transient static Comparator<FloatBasedNetworkItem> pressureSorter = new Comparator<FloatBasedNetworkItem>() {
        @Override
        public int compare(FloatBasedNetworkItem o1, FloatBasedNetworkItem o2) {
            return Float.compare(o1.getMaterialFloatAmount(), o2.getMaterialFloatAmount());
        }
    };
    /**
     * Neighbours fed by this pipe's output slot, kept in step with connections by the listener in
     * init; only neighbours implementing FloatBasedNetworkItem are listed.
     */
    private transient Array<FloatBasedNetworkItem> connectedPipesToOutputTo = new Array<>();
    private transient Array<FloatBasedNetworkItem> connectedPipesToInputFrom = new Array<>();
    /**
     * One bit per linked side using the masks below, left 1, top 2, right 4, bottom 8; e.g. a pipe
     * linked left and bottom holds 9.
     */
    private transient byte pipeConnectionBitField;
    private transient final static byte leftMask = 1 << 0;
    private transient final static byte topMask = 1 << 1;
    private transient final static byte rightMask = 1 << 2;
    private transient final static byte bottomMask = 1 << 3;

    public Array<FloatBasedNetworkItem> getConnectedPipesToOutputTo() {
        return connectedPipesToOutputTo;
    }

    public Array<FloatBasedNetworkItem> getConnectedPipesToInputFrom() {
        return connectedPipesToInputFrom;
    }

    public byte getPipeConnectionBitField() {
        return pipeConnectionBitField;
    }

    public Color getMaterialInPipeTint() {
        return materialInPipeTint;
    }

    public boolean isHasMaterialTintResolved() {
        return hasMaterialTintResolved;
    }

    /**
     * Slots, connection points and the connection listener are all set up before the result of
     * super.init() is returned.
     */
    @Override
    public <T extends Component> T init() {
        // pipes should have a material type id, the phase and the amount

        pipeInputSlot = new TransportSlot(this, true, 0   , 0f, 1f, false);
        pipeOutputSlot = new TransportSlot(this, false, 1  , 0f, 1f, true);

        pipeInputSlot.transportType(DeviceTransportType.PIPE);
        pipeOutputSlot.transportType(DeviceTransportType.PIPE);

        // Each point sits half a tile from the centre and links to the neighbouring tile one step
        // away on that side, e.g. left at (-0.5, 0) links to (-1, 0) facing WEST.
        leftConnectionPipeIn = addConnectionPoint(this, -0.5f, 0f, ConnectionPointType.INPUT, pipeInputSlot).tileLink(-1f, 0f, Orientation.WEST);
        topConnectionPipeIn = addConnectionPoint(this, 0f, 0.5f, ConnectionPointType.INPUT, pipeInputSlot).tileLink(0f, 1f, Orientation.NORTH);
        rightConnectionPipeIn = addConnectionPoint(this, 0.5f, 0f, ConnectionPointType.INPUT, pipeInputSlot).tileLink(1f, 0f, Orientation.EAST);
        bottomConnectionPipeIn = addConnectionPoint(this, 0f, -0.5f, ConnectionPointType.INPUT, pipeInputSlot).tileLink(0f, -1f, Orientation.SOUTH);

        // Output points reuse the input offsets, so every side can both take and give material.
        leftConnectionPipeOut = addConnectionPoint(this, -0.5f, 0f, ConnectionPointType.OUTPUT, pipeOutputSlot).tileLink(-1f, 0f, Orientation.WEST);
        topConnectionPipeOut = addConnectionPoint(this, 0f, 0.5f, ConnectionPointType.OUTPUT, pipeOutputSlot).tileLink(0f, 1f, Orientation.NORTH);
        rightConnectionPipeOut = addConnectionPoint(this, 0.5f, 0f, ConnectionPointType.OUTPUT, pipeOutputSlot).tileLink(1f, 0f, Orientation.EAST);
        bottomConnectionPipeOut = addConnectionPoint(this, 0f, -0.5f, ConnectionPointType.OUTPUT, pipeOutputSlot).tileLink(0f, -1f, Orientation.SOUTH);


        setTransportType(DeviceTransportType.PIPE);
        setConveyor(true);

        // Runs after each slot connect or disconnect; only connections leaving the output slot or
        // arriving at the input slot are tracked, and the matching point sets or clears that
        // side's bit.
        transportListeners.add(new TransportListenerAdapter() {
            @Override
            public void onPostSlotConnect(TransportConnection connection, boolean fromThis) {
                super.onPostSlotConnect(connection, fromThis);

                // Tested before the input case; a connection from this output slot records its
                // target node.
                if(connection.getFromSlot() == pipeOutputSlot) {

                    // A neighbour that is not float-based still sets the side bit but is not
                    // listed.
                    if(connection.getToNode().getNetworkComponent() instanceof FloatBasedNetworkItem) {
                        connectedPipesToOutputTo.add((FloatBasedNetworkItem) connection.getToNode().getNetworkComponent());
                    }
                    updatePipeConnection(connection.getFromPoint(), true);

                } else if(connection.getToSlot() == pipeInputSlot) {

                    if(connection.getFromNode().getNetworkComponent() instanceof FloatBasedNetworkItem) {
                        connectedPipesToInputFrom.add((FloatBasedNetworkItem) connection.getFromNode().getNetworkComponent());
                    }
                    updatePipeConnection(connection.getToPoint(), true);
                }
            }

            @Override
            public void onPostSlotDisconnect(TransportConnection connection, boolean fromThis) {
                super.onPostSlotDisconnect(connection, fromThis);

                if(connection.getFromSlot() == pipeOutputSlot) {

                    if(connection.getToNode().getNetworkComponent() instanceof FloatBasedNetworkItem) {
                        // Removal is by identity; if the same neighbour was listed twice, one
                        // entry is removed.
                        connectedPipesToOutputTo.removeValue((FloatBasedNetworkItem) connection.getToNode().getNetworkComponent(), true);
                    }
                    updatePipeConnection(connection.getFromPoint(), false);

                } else if(connection.getToSlot() == pipeInputSlot) {

                    if(connection.getFromNode().getNetworkComponent() instanceof FloatBasedNetworkItem) {
                        connectedPipesToInputFrom.removeValue((FloatBasedNetworkItem) connection.getFromNode().getNetworkComponent(), true);
                    }
                    updatePipeConnection(connection.getToPoint(), false);

                }
            }
        });


        return super.init();
    }

    /**
     * Maps a connection point to its side and sets or clears that side's bit; a point that is none
     * of the eight leaves the mask unchanged.
     */
    private void updatePipeConnection(ConnectionPoint connection, boolean add) {

        if(connection == leftConnectionPipeIn || connection == leftConnectionPipeOut) {
            if(add) {
                pipeConnectionBitField |= leftMask;
            } else {
                // AND with the inverted mask clears only that bit, e.g. 0b1011 with leftMask gives
                // 0b1010.
                pipeConnectionBitField &= ~leftMask;
            }
        }

        if(connection == rightConnectionPipeIn || connection == rightConnectionPipeOut) {
            if(add) {
                pipeConnectionBitField |= rightMask;
            } else {
                pipeConnectionBitField &= ~rightMask;
            }
        }

        if(connection == topConnectionPipeIn || connection == topConnectionPipeOut) {
            if(add) {
                pipeConnectionBitField |= topMask;
            } else {
                pipeConnectionBitField &= ~topMask;
            }
        }

        if(connection == bottomConnectionPipeIn || connection == bottomConnectionPipeOut) {
            if(add) {
                pipeConnectionBitField |= bottomMask;
            } else {
                pipeConnectionBitField &= ~bottomMask;
            }
        }

    }

    /**
     * Widens the byte to int; masks built by updatePipeConnection use only the low four bits, so
     * range 0 to 15.
     */
    public int getPipeMask() {
        return pipeConnectionBitField;
    }

    /**
     * Overwrites the whole mask without touching the neighbour lists.
     */
    public void setPipeMask(byte mask) {
        this.pipeConnectionBitField = mask;
    }

    /**
     * Every material copy allocated through a pipe renders on the middle rail, whatever the
     * connection.
     */
    @Override
    protected void allocateRenderRail(TransportConnection connection, EngineComponent<MaterialModel, MaterialView> copy) {
        copy.modelComponent.setRenderRails(NetworkItemModel.renderRails.middleAlways);
    }


    protected void processMaterial(MaterialModel model, float delta) {

    }

    /**
     * Sorts both neighbour lists by held amount, smallest first, using pressureSorter.
     */
    @Override
    public void sortInputOutputsByPressure() {
        ThreadSafeSort.Sort(connectedPipesToOutputTo, pressureSorter);
        ThreadSafeSort.Sort(connectedPipesToInputFrom, pressureSorter);
    }

    /**
     * Absorbs at most one item per call from the input slot, turning it into one unit of float
     * amount; the result is always false.
     */
    @Override
    public boolean process(TransportNetwork network, float deltaTime) {

        // input has material on it
        EngineComponent<MaterialModel, MaterialView> inputRef = pipeInputSlot.getMaterialComponent();
        if(inputRef != null) {

            // Only the first item sets type and phase; later items of another type or phase add to
            // the amount without changing them.
            if(materialTypeInPipe == null) {

                // first component into the pipe
                materialTypeInPipe = inputRef.getComponentID();
                phaseOfMaterial = inputRef.modelComponent.getPhase();

                // Tint is resolved once: ink materials take RGB from their metadata at full alpha,
                // others take the working colour of the material's tint for the current phase.
                if(!hasMaterialTintResolved) {

                    MaterialProvider provider = network.getMaterialProvider();

                    // Borrows an instance of the material only to read its metadata and tint; it
                    // is freed below.
                    EngineComponent<MaterialModel, MaterialView> resolve = provider.get(materialTypeInPipe);

                    // resolve colour
                    if(resolve.getComponentID().getMetaData() instanceof InkMetaData) {
                        InkMetaData inkMetaData = (InkMetaData) resolve.getComponentID().getMetaData();
                        materialInPipeTint.set(inkMetaData.getRFloat(), inkMetaData.getGFloat(), inkMetaData.getBFloat(), 1f);

                    } else {
                        materialInPipeTint.set(resolve.modelComponent.getTintForPhase(phaseOfMaterial).getWorkingColor());
                    }

                    provider.free(resolve);

                    hasMaterialTintResolved = true;
                }
            }

            // add one
            setMaterialFloatAmount(getMaterialFloatAmount() + 1f);
            // The item is dropped from owned materials and freed, and the slot is cleared so the
            // next call does not count it again.
            getOwnedMaterials().remove(inputRef);
            network.getMaterialProvider().free(inputRef);

            pipeInputSlot.setMaterialComponent(null);
        }

        return false;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a new PipeModel rather than a copy of this one's state.
        return (T) new PipeModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        return super.set(component);
    }


    /**
     * Same value as getMaterialFloatAmount.
     */
    public float getPressure() {
        return amountOfComponentInPipe;
    }

    /**
     * True once the amount reaches capacity, e.g. capacity 10 with amount 10 gives true; process
     * does not check this itself.
     */
    public boolean isAtCapacity() {
        return getMaterialFloatAmount() >= capacity;
    }

    /**
     * Clears neighbour lists and the side mask as well as material state.
     */
    @Override
    public void reset() {
        super.reset();
        connectedPipesToOutputTo.clear();
        connectedPipesToInputFrom.clear();

        pipeConnectionBitField = 0;
        amountOfComponentInPipe = 0f;
        materialTypeInPipe = null;
        phaseOfMaterial = null;
        hasMaterialTintResolved = false;
        materialInPipeTint.set(1f,0f,1f,0f);
        temperature = 0f;

    }

    /**
     * Empties material state but, unlike reset, keeps neighbour lists and the side mask.
     */
    @Override
    public void clearAllAndFreeMaterials(MaterialProvider provider) {
        super.clearAllAndFreeMaterials(provider);

        amountOfComponentInPipe = 0f;
        materialTypeInPipe = null;
        phaseOfMaterial = null;
        hasMaterialTintResolved = false;
        materialInPipeTint.set(1f,0f,1f,0f);
        temperature = 0f;
    }

    @Override
    public Array<FloatBasedNetworkItem> connectedDevicesToOutputTo() {
        return connectedPipesToOutputTo;
    }

    @Override
    public Array<FloatBasedNetworkItem> connectedDevicesToInputFrom() {
        return connectedPipesToInputFrom;
    }

    /**
     * Has no effect; pipe connection points are fixed on all four sides.
     */
    @Override
    public void setOrientation(Orientation orientation) {

    }

    @Override
    public void stepRotation(int amount) {
        // no rotation
    }

    @Override
    public ComponentID getMaterialComponentID() {
        return materialTypeInPipe;
    }

    /**
     * Setting null clears the type but keeps the current tint; a non-null id re-resolves the tint
     * using the phase already stored, so setPhase must come first for a new phase to apply.
     */
    @Override
    public void setMaterialComponentID(TransportNetwork network, ComponentID componentID) {
        this.materialTypeInPipe = componentID;
        if(componentID != null) {
            resolveColour(network, componentID, this.phaseOfMaterial, this.materialInPipeTint);
        }
    }

    /**
     * Writes the material's colour into the given Color by the same rule as process and marks the
     * tint resolved.
     */
    private void resolveColour(TransportNetwork network, ComponentID componentID, MaterialPhase phaseOfMaterial, Color color) {
        MaterialProvider provider = network.getMaterialProvider();

        EngineComponent<MaterialModel, MaterialView> resolve = provider.get(componentID);

        // resolve colour
        if(resolve.getComponentID().getMetaData() instanceof InkMetaData) {
            InkMetaData inkMetaData = (InkMetaData) resolve.getComponentID().getMetaData();
            color.set(inkMetaData.getRFloat(), inkMetaData.getGFloat(), inkMetaData.getBFloat(), 1f);

            hasMaterialTintResolved = true;
        } else {
            color.set(resolve.modelComponent.getTintForPhase(phaseOfMaterial).getWorkingColor());

            hasMaterialTintResolved = true;
        }

        provider.free(resolve);
    }

    @Override
    public MaterialPhase getPhase() {
        return phaseOfMaterial;
    }

    @Override
    public void setPhase(MaterialPhase phase) {
        this.phaseOfMaterial = phase;
    }

    /**
     * Returns the single stored value set by setTemperature.
     */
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
}
