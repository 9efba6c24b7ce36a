/*
 * Runs a 2x2 recipe device with a pipe input reachable from two edges, two pipe outputs, and a
 * hand slot reachable from four inner points. A listener keeps a bit field of which slot indices
 * are connected, and each tick at most one pipe output and one hand output finish. A pipe material
 * that finishes at an unconnected output is freed instead. Two-output recipes send each output
 * type to its own pipe; other recipes alternate between the two pipes.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.events.TransportListenerAdapter;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

import java.util.Iterator;

public class ChemicalPlantModel extends RecipePassthroughDevice {

    /**
     * Bit index + 1 is set while slot index is connected, e.g. slot 2 uses bit 3 (value 8). This
     * is tracked per slot index, so connection points that share a slot share one bit.
     */
    private transient int connectionPointsBitField;
    private transient TransportSlot pipeOutputSlot1;
    private transient TransportSlot pipeOutputSlot2;
    private transient TransportSlot handSlot;
    /**
     * These two are persistent and copied in set; the other fields are transient.
     */
    private boolean firstSlot = false;
    private ComponentID firstSlotMaterial = null;

    private transient ComponentID lastMaterialType;


    @Override
    public <T extends Component> T init() {
        size.set(2.0f, 2.0f);


        // Both input connection points use inputSlot2, the input slot configured for pipes.
        TransportSlot inputSlot = new TransportSlot(this, true, 0, 0f, 1f, false);
        TransportSlot inputSlot2 = inputSlot
                .transportType(DeviceTransportType.PIPE);
        pipeOutputSlot1 = new TransportSlot(this, false, 1, 0f, 1f, false)
                .transportType(DeviceTransportType.PIPE);
        pipeOutputSlot2 = new TransportSlot(this, false, 2, 0f, 1f, false)
                .transportType(DeviceTransportType.PIPE);
        handSlot = new TransportSlot(this, true, 3, 0f, 1f, false);


        // INPUT
        ConnectionPoint connectionPoint = addConnectionPoint(this,-1f,-0.5f, ConnectionPointType.INPUT, inputSlot2);
        connectionPoint.tileLink(-1,0, Orientation.EAST);

        connectionPoint = addConnectionPoint(this,-0.5f,-1f, ConnectionPointType.INPUT, inputSlot2);
        connectionPoint.tileLink(0,-1, Orientation.NORTH);


        // OUTPUT
        connectionPoint = addConnectionPoint(this,0.5f,1f, ConnectionPointType.OUTPUT, pipeOutputSlot1);
        connectionPoint.tileLink(1,2, Orientation.NORTH);

        connectionPoint = addConnectionPoint(this,1f,0.5f, ConnectionPointType.OUTPUT, pipeOutputSlot2);
        connectionPoint.tileLink(2,1, Orientation.EAST);

        // HAND
        addConnectionPoint(this,-0.5f,-0.5f, ConnectionPointType.HYBRID, handSlot);
        addConnectionPoint(this,-0.5f,0.5f, ConnectionPointType.HYBRID, handSlot);
        addConnectionPoint(this,0.5f,-0.5f, ConnectionPointType.HYBRID, handSlot);
        addConnectionPoint(this,0.5f,0.5f, ConnectionPointType.HYBRID, handSlot);

        setTransportType(DeviceTransportType.PIPE);

        // Materials passing through this device keep their own temperatures instead of mixing
        // them.
        dontMixTemperatures = true;

        transportListeners.add(new TransportListenerAdapter() {
            @Override
            public void onSlotConnect(ConnectionPoint connectionPoint) {
                super.onSlotConnect(connectionPoint);

                int index = getConnectionPointsMap().get(connectionPoint).getIndex();

                if (!isSlotConnected(index)) {
                    // Shift binds looser than addition, so this sets bit index + 1, the same bit
                    // isSlotConnected reads.
                    connectionPointsBitField |= 1 << index + 1;
                }
            }

            @Override
            public void onSlotDisconnect(ConnectionPoint connectionPoint) {
                super.onSlotDisconnect(connectionPoint);

                int index = getConnectionPointsMap().get(connectionPoint).getIndex();

                if (isSlotConnected(index)) {
                    connectionPointsBitField &= ~(1 << index + 1);
                }
            }
        });

        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new ChemicalPlantModel();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);

        Component.compatibleModelCheck(other, this);

        ChemicalPlantModel chemicalPlantModel = (ChemicalPlantModel) other;
        firstSlot = chemicalPlantModel.firstSlot;
        firstSlotMaterial = chemicalPlantModel.firstSlotMaterial;

        return (T) this;
    }
    public boolean isSlotConnected(int index) {
        return (connectionPointsBitField & 1 << (index+1)) == 1 << (index+1);
    }

    /**
     * Pipe outputs run before hand outputs. Both use getNextOldestMaterialOrNull and so share
     * lastMaterialType.
     */
    @Override
    protected void processOutputSlots(TransportNetwork network, float delta) {
        processPipeOutputs(network, delta);
        processHandOutputs(network, delta);
    }

    private void processPipeOutputs(TransportNetwork network, float delta) {
        Iterator<EngineComponent<MaterialModel, MaterialView>> iterator = outputMaterials.iterator();

        EngineComponent<MaterialModel, MaterialView> pipeOldestMaterial = getNextOldestMaterialOrNull(DeviceTransportType.PIPE, iterator);

        if (pipeOldestMaterial != null) {
            // Only a material that has reached the end of the track leaves the device; modified is
            // raised whether it is completed or freed.
            if (pipeOldestMaterial.getModelComponent().getTrack() >= 1f) {

                // Choosing the slot has side effects: it can latch firstSlotMaterial or flip
                // firstSlot.
                TransportSlot transportSlotForMaterial = getTransportSlotForMaterial(pipeOldestMaterial);
                if (!isSlotConnected(transportSlotForMaterial.getIndex())) {
                    outputMaterials.remove(pipeOldestMaterial);
                    ownedMaterials.remove(pipeOldestMaterial);
                    network.getMaterialProvider().free(pipeOldestMaterial);
                } else {
                    completeMaterial(network, transportSlotForMaterial, pipeOldestMaterial);
                }
                modified = true;
            }
        }
    }

    private void processHandOutputs(TransportNetwork network, float delta) {
        Iterator<EngineComponent<MaterialModel, MaterialView>> iterator = outputMaterials.iterator();

        EngineComponent<MaterialModel, MaterialView> handOldestMaterial = getNextOldestMaterialOrNull(DeviceTransportType.BELT, iterator);

        if (handOldestMaterial != null) {
            // Hand output doesn't check whether the slot is connected.
            if (handOldestMaterial.getModelComponent().getTrack() >= 1f) {
                completeMaterial(network, handSlot, handOldestMaterial);
                modified = true;
            }
        }
    }

    private TransportSlot getTransportSlotForMaterial(EngineComponent<MaterialModel, MaterialView> materialComponent) {
        // we always put first material on one side

        if (getActiveRecipe().getOutputItems().size == 2) {

            if (firstSlotMaterial == null) {
                firstSlotMaterial = materialComponent.getComponentID();
            }

            if (firstSlotMaterial.equals(materialComponent.getComponentID())) {
                return pipeOutputSlot1;
            } else {
                return pipeOutputSlot2;
            }

        } else {
            firstSlot = !firstSlot;

            if (firstSlot) {
                return pipeOutputSlot1;
            } else {
                return pipeOutputSlot2;
            }
        }
    }

    /**
     * Scans the whole iterator and keeps the last matching material, preferring one whose type
     * differs from the previous pick. For example, with [A, B] and a previous pick of A it returns
     * B. With [A1, A2] and a previous pick of A it falls back to A2. The pick is recorded even
     * when its track isn't yet finished.
     */
    private EngineComponent<MaterialModel, MaterialView> getNextOldestMaterialOrNull(DeviceTransportType type, Iterator<EngineComponent<MaterialModel, MaterialView>> iterator) {
        EngineComponent<MaterialModel, MaterialView> fallback = null;
        EngineComponent<MaterialModel, MaterialView> result = null;
        while (iterator.hasNext()) {
            EngineComponent<MaterialModel, MaterialView> component = iterator.next();
            // && binds tighter than ||, so this reads (belt and beltable) or (pipe and pipeable).
            if (DeviceTransportType.BELT.equals(type) && component.getModelComponent().isBeltable() || DeviceTransportType.PIPE.equals(type) && component.getModelComponent().isPipeable()) {
                // prefer a material of a different type than the last one
                if (lastMaterialType == null || !lastMaterialType.equals(component.getComponentID())) {
                    result = component;
                }
                fallback = component;
            }
        }

        if (result == null) {
            result = fallback;
        }

        if (result != null) {
            lastMaterialType = result.getComponentID();
        }

        return result;
    }

    @Override
    public void reset() {
        super.reset();

        firstSlot = false;
        firstSlotMaterial = null;

        lastMaterialType = null;

        // The bit field is cleared, so only connect events after this mark slots as connected
        // again.
        connectionPointsBitField = 0;
    }
}
