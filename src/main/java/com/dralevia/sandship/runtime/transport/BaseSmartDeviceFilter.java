/*
 * Decides whether a material component passes a device filter by matching its component ID and
 * checking that its temperature falls in an inclusive minimum–maximum range. The maximum starts at
 * Integer.MAX_VALUE, which counts as "no maximum"; hasMaxTemperature and getTemperatureToFilter
 * read that marker to pick which bound matters. copy goes through the protected copy constructor
 * so that instances can be duplicated through the SmartDeviceFilter type.
 */
package com.dralevia.sandship.runtime.transport;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;

public class BaseSmartDeviceFilter extends SmartDeviceFilter{

    ComponentID targetComponentID;
    float minTemp;
    /**
     * This default is the "no upper bound" marker that hasMaxTemperature tests for, so a filter
     * with only minTemp set passes any temperature at or above it.
     */
    float maxTemp = Integer.MAX_VALUE;


    public BaseSmartDeviceFilter() {
    }

    /**
     * Copies the target ID and both bounds from the source after the superclass has copied its own
     * state.
     */
    protected BaseSmartDeviceFilter(SmartDeviceFilter another){
        super(another);

        if(another instanceof SmartDeviceFilter){
            BaseSmartDeviceFilter baseAnother = (BaseSmartDeviceFilter) another;
            this.targetComponentID = baseAnother.targetComponentID;
            this.minTemp = baseAnother.minTemp;
            this.maxTemp = baseAnother.maxTemp;
        }
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof BaseSmartDeviceFilter)) return false;
        final BaseSmartDeviceFilter other = (BaseSmartDeviceFilter) o;
        // canEqual lets a subclass refuse equality with a plain base instance, so that equals
        // stays symmetric.
        if (!other.canEqual((Object) this)) return false;
        final Object this$targetComponentID = this.getTargetComponentID();
        final Object other$targetComponentID = other.getTargetComponentID();
        if (this$targetComponentID == null ? other$targetComponentID != null : !this$targetComponentID.equals(other$targetComponentID))
            return false;
        // Float.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which matches the
        // floatToIntBits values used in hashCode.
        if (Float.compare(this.getMinTemp(), other.getMinTemp()) != 0) return false;
        if (Float.compare(this.getMaxTemp(), other.getMaxTemp()) != 0) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof BaseSmartDeviceFilter;
    }

    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $targetComponentID = this.getTargetComponentID();
        // A null ID contributes the constant 43, so filters without a target still hash
        // consistently.
        result = result * PRIME + ($targetComponentID == null ? 43 : $targetComponentID.hashCode());
        result = result * PRIME + Float.floatToIntBits(this.getMinTemp());
        result = result * PRIME + Float.floatToIntBits(this.getMaxTemp());
        return result;
    }

    public void setMaxTemp(float maxTemp) {
        this.maxTemp = maxTemp;
    }

    public void setMinTemp(float minTemp) {
        this.minTemp = minTemp;
    }

    public void setTargetComponentID(ComponentID targetComponentID) {
        this.targetComponentID = targetComponentID;
    }

    public String toString() {
        return "BaseSmartDeviceFilter(targetComponentID=" + this.getTargetComponentID() + ", minTemp=" + this.getMinTemp() + ", maxTemp=" + this.getMaxTemp() + ")";
    }

    public ComponentID getTargetComponentID() {
        return this.targetComponentID;
    }

    public float getMinTemp() {
        return this.minTemp;
    }

    public float getMaxTemp() {
        return this.maxTemp;
    }

    @Override
    public boolean meetsRequirements(EngineComponent<MaterialModel, MaterialView> material) {
        final boolean correctMaterial = material.getComponentID().equals(targetComponentID);
        final float materialTemperature = material.getModelComponent().getTemperature();
        // Both bounds are inclusive: with minTemp 20 and maxTemp 100, materials at exactly 20 and
        // exactly 100 both pass.
        final boolean correctTemperature = materialTemperature >= minTemp && materialTemperature <= maxTemp;
        return correctMaterial && correctTemperature;
    }

    public float getTemperatureToFilter() {
        // With minTemp 20 and the default maximum, this returns 20; after setMaxTemp(80), it
        // returns 80.
        return hasMaxTemperature() ? getMaxTemp() : getMinTemp();
    }

    public boolean hasMaxTemperature() {
        // The int is widened to float, so the default maximum compares equal and yields false, as
        // does any maximum set at or above that value.
        return getMaxTemp() < Integer.MAX_VALUE;
    }

    @Override
    public SmartDeviceFilter copy() {
        return new BaseSmartDeviceFilter(this);
    }
}
