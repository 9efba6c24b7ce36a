/*
 * Holds one mutable flag for render features, with value-based equality, hashing and string output
 * that all depend on that flag alone.
 */
package com.dralevia.sandship.runtime.rendering.configs;

import lombok.Data;

@Data
public class RenderFeatureConfig {
    private boolean deviceVFXDisabled = false;

    /**
     * A subclass can override this to refuse equality with plain instances, which keeps equals
     * symmetric.
     */
    protected boolean canEqual(Object o) {
        return o instanceof RenderFeatureConfig;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof RenderFeatureConfig)) return false;
        final RenderFeatureConfig other = (RenderFeatureConfig) o;
        // Asks the other object as well, so a subclass that rejects this type makes both
        // directions return false.
        if (!other.canEqual(this)) return false;
        if (this.isDeviceVFXDisabled() != other.isDeviceVFXDisabled()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // Each flag state maps to a fixed constant, so equal configs always produce the same hash.
        result = result * PRIME + (this.isDeviceVFXDisabled() ? 79 : 97);
        return result;
    }

    public void setDeviceVFXDisabled(final boolean deviceVFXDisabled) {
        this.deviceVFXDisabled = deviceVFXDisabled;
    }

    @Override
    public String toString() {
        return "RenderFeatureConfig(deviceVFXDisabled=" + this.isDeviceVFXDisabled() + ")";
    }

    public boolean isDeviceVFXDisabled() {
        return this.deviceVFXDisabled;
    }
}
