/*
 * Device that moves each owned material along its track once per tick. A material advances only
 * while some output slot is free, or while it has not yet reached the point where it waits for a
 * filled slot. Track is clamped at 1; a material at 1 is handed to the first empty output slot.
 * Input slots are emptied on every tick, and materials are drawn on straight belt rails.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.badlogic.gdx.utils.OrderedSet;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportSlot;

import java.util.Iterator;

public class BasePassthroughDevice extends NetworkItemModel {

    /**
     * Track position at which a material stops advancing while output slots are occupied; reset
     * restores the default of 0.5.
     */
    private transient float filledOutputSlotMaxTrack = 0.5f;

    public void setFilledOutputSlotMaxTrack(float filledOutputSlotMaxTrack) {
        this.filledOutputSlotMaxTrack = filledOutputSlotMaxTrack;
    }

    @Override
    protected void processMaterials(TransportNetwork network, float delta) {
        // Each material is passed to processMaterial; materials already marked processed on this
        // tick are skipped there.
        for (EngineComponent<MaterialModel, MaterialView> material : ownedMaterials) {
            processMaterial(network, material, delta);
        }
    }

    protected void processMaterial(TransportNetwork network, EngineComponent<MaterialModel, MaterialView> material, float delta) {
        MaterialModel materialModel = material.modelComponent;
        // The processed flag prevents a material from being advanced twice in one tick.
        if (materialModel.isProcessed()) return;

        // applyMaterialChange may return a different component, so the model is read again from
        // the returned one.
        material = applyMaterialChange(network, material);
        materialModel = material.modelComponent;

        processMaterialCustom(materialModel, delta);

        float oldTrack = materialModel.getTrack();
        // The material advances through the first output slot that is empty, or occupied while the
        // material is still before the threshold. Example: one filled slot with track 0.6 and
        // threshold 0.5 means no movement, while track 0.3 keeps moving. If every slot is skipped,
        // the track is unchanged.
        for (int i = 0; i < getOutputSlots().size; i++) {
            TransportSlot outSlot = getOutputSlots().get(i);
            if (!outSlot.isEmpty() && materialModel.getTrack() >= filledOutputSlotMaxTrack) {
                continue;
            }
            // New track is oldTrack + delta * velocity / length, e.g. delta 0.1, velocity 2 and
            // length 1 give +0.2.
            processTrackDeltaChange(network, material, oldTrack, delta * getVelocity(network) / length + oldTrack);
            break;
        }

        // The material is marked processed even when it did not move.
        materialModel.setProcessed(true);

        // Overshoot is clamped to 1 and the material made dynamic, e.g. 0.9 + 0.2 becomes 1.
        if (materialModel.getTrack() > 1) {
            materialModel.setTrack(1f);
            materialModel.setDynamic(true);
        }

        updateMaterialParameters(network, material.modelComponent);
    }

    @Override
    protected void processInputSlots(TransportNetwork network, float delta) {
        for (int i = 0; i < getInputSlots().size; i++) {
            TransportSlot inSlot = getInputSlots().get(i);
            // Occupied input slots are cleared on every tick, so nothing stays in an input slot
            // past one tick.
            if (!inSlot.isEmpty()) {
                inSlot.setMaterialComponent(null);
            }
        }
    }

    @Override
    protected void processOutputSlots(TransportNetwork network, float delta) {
        // Each material with track at or past 1 goes to the first empty output slot; materials
        // find no slot once all are full, and stay at the end.
        for (int i = 0; i < ownedMaterials.size; i++) {
            float track = ownedMaterials.orderedItems().get(i).modelComponent.getTrack();
            if (track >= 1) {
                for (int j = 0; j < getOutputSlots().size; j++) {
                    TransportSlot outSlot = getOutputSlots().get(j);
                    if (outSlot.isEmpty()) {
                        completeMaterial(network, outSlot, ownedMaterials.orderedItems().get(i));
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void allocateRenderRail(TransportConnection fromConnection, EngineComponent<MaterialModel, MaterialView> materialComp) {
        materialComp.getModelComponent().setRenderRails(renderRails.straightBeltRails);
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new BasePassthroughDevice();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        // The cast result is unused; nothing beyond the inherited state is copied.
        BasePassthroughDevice model = (BasePassthroughDevice) component;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {

        return super.init();
    }

    @Override
    public void reset() {
        super.reset();

        filledOutputSlotMaxTrack = 0.5f;
    }
}
