/*
 * Passes when a network device's runtime temperature change is at or above a configured threshold.
 * A failure is always reported as JAMMED_DEVICE_MIN_TEMP.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.devicerequirements;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.DeviceRequirement;
import com.dralevia.sandship.runtime.transport.filtering.Filtering;

public class MinTempDeviceRequirement extends DeviceRequirement {

    @EditorProperty(description = "Min temperature device must have", name = "Min temperature")
    private float temperature = 0;

    public float getTemperature() {
        return temperature;
    }

    @Override
    public boolean meetsRequirement(NetworkItemModel networkItem) {
        // Compares the device's current runtime value against the bound.
        return networkItem.getTemperatureChangeRuntime() >= temperature;
    }

    @Override
    public Filtering.TransportTransactionState findJamStatus(NetworkItemModel networkItem) {
        // Returns the same state for any item, so callers should use it only after the check above
        // has failed.
        return Filtering.TransportTransactionState.JAMMED_DEVICE_MIN_TEMP;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new MinTempDeviceRequirement();
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        // Copies the threshold after the base copy and the compatibility check.
        this.temperature = ((MinTempDeviceRequirement) other).temperature;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }


}
