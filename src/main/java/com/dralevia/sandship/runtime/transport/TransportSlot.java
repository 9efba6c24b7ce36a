/*
 * A position on a rail or device that holds at most one material component, together with the
 * alpha range it covers, its place in a chain, and flags for transport type and underground use.
 * Two slots are compatible when their underground flags and transport types match. A slot accepts
 * a material according to the material's pipeable or beltable flag. A slot built with a model
 * registers itself with that model as an input or an output.
 */
package com.dralevia.sandship.runtime.transport;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;

public class TransportSlot {

    private EngineComponent<MaterialModel, MaterialView> materialComponent;

    /**
     * A new slot is a surface BELT slot; transportType offers a chainable form of the setter.
     */
    private DeviceTransportType deviceTransportType = DeviceTransportType.BELT;
    private boolean isUnderground = false;
    private int index;
    private float minAlpha;
    private float maxAlpha;
    private boolean isEnd;

    /**
     * These package-private links are set by TransportRail; they are null at the ends of a chain
     * and for slots that no rail built.
     */
    TransportSlot next;
    TransportSlot prev;

    public EngineComponent<MaterialModel, MaterialView> getMaterialComponent() {
        return materialComponent;
    }

    public void setMaterialComponent(EngineComponent<MaterialModel, MaterialView> materialComponent) {
        this.materialComponent = materialComponent;
    }

    public float getMinAlpha() {
        return minAlpha;
    }

    public float getMaxAlpha() {
        return maxAlpha;
    }

    public int getIndex() {
        return index;
    }

    public boolean isEnd() {
        return isEnd;
    }

    /**
     * isInput counts only when model is non null; TransportRail passes null, so its slots register
     * nowhere.
     */
    public TransportSlot(NetworkItemModel model, boolean isInput, int index, float minAlpha, float maxAlpha, boolean isEnd) {
        if(model != null) {
            if (isInput) {
                model.registerInputSlot(this);
            } else {
                model.registerOutputSlot(this);
            }
        }
        this.index = index;
        this.minAlpha = minAlpha;
        this.maxAlpha = maxAlpha;
        this.isEnd = isEnd;
    }

    public DeviceTransportType getDeviceTransportType() {
        return deviceTransportType;
    }

    public void setDeviceTransportType(DeviceTransportType type) {
        this.deviceTransportType = type;
    }

    public boolean isUnderground() {
        return isUnderground;
    }

    public void setUnderground(boolean underground) {
        isUnderground = underground;
    }

    TransportSlot getNext() {
        return next;
    }

    TransportSlot getPrev() {
        return prev;
    }

    public TransportSlot transportType(DeviceTransportType type) {
        this.deviceTransportType = type;
        return this;
    }

    public boolean isEmpty() {
        return materialComponent == null;
    }

    public boolean isCompatible(TransportSlot other) {
        // Underground and surface slots are never compatible
        if (isUnderground != other.isUnderground) {
            return false;
        }
        // Example: a surface BELT slot and an underground BELT slot are incompatible, while two
        // surface PIPE slots are compatible.
        return deviceTransportType.equals(other.getDeviceTransportType());
    }

    public boolean isCompatible(EngineComponent<MaterialModel, MaterialView> materialComponent) {

        // A material that is both pipeable and beltable fits either type, and a slot of any other
        // transport type accepts no material.
        if (DeviceTransportType.PIPE.equals(deviceTransportType) && materialComponent.modelComponent.isPipeable) {
            return true;
        }

        return DeviceTransportType.BELT.equals(deviceTransportType) && materialComponent.modelComponent.isBeltable;
    }
}
