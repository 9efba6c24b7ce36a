/*
 * Event for a spawned device that carries both its NetworkItemModel and a separate ComponentID on
 * top of the inherited building state. Each value has its own setter, so callers fill them
 * independently.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class AIDeviceSpawnEvent extends BaseBuildingEvent {
    NetworkItemModel device;
    /**
     * Stored apart from the device model, so nothing in this class keeps the two in step.
     */
    ComponentID deviceID;

    public NetworkItemModel getDevice() {
        return device;
    }

    public void setDevice(NetworkItemModel device) {
        this.device = device;
    }

    public ComponentID getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(ComponentID deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    public void reset() {
        super.reset();
        this.device = null;
        // Both device fields go back to null after the parent reset.
        this.deviceID = null;
    }
}
