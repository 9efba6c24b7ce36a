/*
 * Models a steam engine on a transport network. It takes material through one pipe input, moves
 * one owned unit per processing call into a steam buffer, and starts charging only after that
 * buffer first reaches getCapacity(). While charging, each elapsed accumulator step spends
 * steamPerSecondToPowerOn from the buffer to keep the device powered, or switches it off if too
 * little is left. Anything sitting in the pipe slot when inputs are processed is dropped. Clearing
 * or resetting zeroes the buffer, the latch and the accumulator, so charging starts over.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.MaterialPhase;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.interfaces.MaterialProvider;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.utilities.Accumulator;

public class SteamEngineModel extends NetworkItemModel {

    private static final transient Logger logger = LoggerFactory.getLogger(SteamEngineModel.class);

    private transient TransportSlot pipeSlot;

    /**
     * processMaterials feeds this accumulator elapsed time in nanoseconds (delta seconds times
     * 1E09), so the 1000000000 argument is one second in the same units.
     */
    private transient Accumulator accumulator = new Accumulator(1000000000L, 0L);

    /**
     * Editor-set amount taken from steamBuffer on each accumulator step. If the buffer holds less,
     * that step turns the device off. set() copies this value from another instance.
     */
    @EditorProperty(description = "Steam per second required to power on", name = "Steam/s to power on")
    private int steamPerSecondToPowerOn = 1;

    /**
     * Goes up by one for each consumed material unit and down by steamPerSecondToPowerOn on each
     * powered step. isAtCapacity() reports full once it reaches 15.
     */
    private transient int steamBuffer = 0;


    /**
     * A one-way latch that is set once steamBuffer first reaches getCapacity(). Only
     * clearAllAndFreeMaterials and reset clear it, so the buffer can later fall below capacity
     * without charging stopping.
     */
    private transient boolean reachedCapacitor = false;


    @Override
    protected void processInputSlots(TransportNetwork network, float delta) {
        // anything sitting in the pipe slot is discarded
        if (!pipeSlot.isEmpty()) {
            pipeSlot.setMaterialComponent(null);
        }
    }

    @Override
    protected void processMaterials(TransportNetwork network, float delta) {
        super.processMaterials(network, delta);

        if (ownedMaterials.size > 0) {
            // Consumes at most one unit per call, whatever the delta: the first ordered item is
            // removed from ownedMaterials and handed back to the provider with free.
            EngineComponent engineComponent = (EngineComponent) ownedMaterials.orderedItems().get(0);
            ownedMaterials.remove(engineComponent);
            network.getMaterialProvider().free(engineComponent);
            steamBuffer++;
        }

        // If getCapacity() is 10, the latch flips on the call where the tenth consumed unit lands
        // in the buffer, and charging begins on that same call.
        if (!reachedCapacitor && steamBuffer >= getCapacity()) {
            reachedCapacitor = true;
        }

        // charge up
        if (reachedCapacitor) {
            // A frame delta of 0.016 seconds adds 16,000,000 nanoseconds.
            accumulator.update((long) (delta * 1E09));

            // The power state is whatever the last step in this call left it as. With
            // steamPerSecondToPowerOn of 1 and a buffer of 3, three one-second steps keep the
            // device powered; a fourth step with no new steam turns it off.
            while (accumulator.hasSteps()) {
                accumulator.step();

                if (steamBuffer >= steamPerSecondToPowerOn) {
                    steamBuffer -= steamPerSecondToPowerOn;
                    setPoweredOn(true);
                } else {
                    setPoweredOn(false);
                }
            }
        }
    }

    @Override
    public void stepRotation(int multiple) {
        super.stepRotation(multiple);

        // Swaps the size dimensions once for each unit of multiple. Math.abs makes negative turns
        // swap too, so an even count leaves the size unchanged.
        for (int i = 0; i < Math.abs(multiple); i++) {
            size.swap();
        }
    }

    @Override
    public boolean isAtCapacity() {
        // The engine reports full once 15 or more units are buffered.
        return super.isAtCapacity() || steamBuffer >= 15 ;
    }

    @Override
    public boolean canAcceptMaterial(EngineComponent<MaterialModel, MaterialView> material) {
        // Accepts a material only when both checks pass: its component ID is WATEREC and its model
        // phase is LIQUID.
        return material.getComponentID().equals(ComponentIDLibrary.EngineComponents.WATEREC) && material.getModelComponent().getPhase().equals(MaterialPhase.LIQUID);
    }

    @Override
    public void onMaterialInput(TransportNetwork network, TransportConnection connection, EngineComponent<MaterialModel, MaterialView> materialModelMaterialViewEngineComponent) {
        super.onMaterialInput(network, connection, materialModelMaterialViewEngineComponent);

        // Only logs. Any storing of the material is left to the base onMaterialInput.
        if (canAcceptMaterial(materialModelMaterialViewEngineComponent)) {
            logger.info("Got material");
        }
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a fresh instance with default values. set() then copies the configured power
        // rate onto it.
        return (T) new SteamEngineModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);

        SteamEngineModel in = (SteamEngineModel) component;
        // Only the editor property is copied. Runtime state such as the buffer, the latch and the
        // accumulator stays at this instance's values.
        steamPerSecondToPowerOn = in.steamPerSecondToPowerOn;

        return (T) this;
    }

    @Override
    public void clearAllAndFreeMaterials(MaterialProvider materialProvider) {
        super.clearAllAndFreeMaterials(materialProvider);
        // Clearing the latch means the buffer has to refill to capacity before power can come back
        // on.
        steamBuffer = 0;
        reachedCapacitor = false;
        accumulator.reset();
    }

    @Override
    public void reset() {
        super.reset();
        steamBuffer = 0;
        reachedCapacitor = false;
        accumulator.reset();
    }

    @Override
    public <T extends Component> T init() {

        // pipeSlot must exist before processing runs, because processInputSlots calls it without a
        // null check.
        pipeSlot = new TransportSlot(this, true, 0, 0.0F, 1.0F, true);
        pipeSlot.setDeviceTransportType(DeviceTransportType.PIPE);

        // The only connection point is an input one tile to the left, tile-linked facing EAST.
        ConnectionPoint connectionPoint = addConnectionPoint(this, -1f, 0f, ConnectionPointType.INPUT, pipeSlot);
        connectionPoint.tileLink(-1f, 0f, Orientation.EAST);

        return super.init();
    }
}
