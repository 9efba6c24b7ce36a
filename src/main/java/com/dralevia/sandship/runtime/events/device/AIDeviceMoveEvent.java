/*
 * Event reporting that one device moved, holding its NetworkItemModel alongside the building state
 * inherited from BaseBuildingEvent.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class AIDeviceMoveEvent extends BaseBuildingEvent {
    NetworkItemModel device;

    public NetworkItemModel getDevice() {
        return device;
    }

    public void setDevice(NetworkItemModel device) {
        this.device = device;
    }

    @Override
    public void reset() {
        super.reset();
        // Runs after the parent reset, so the event ends with no building data and no device
        // reference.
        this.device = null;
    }
}
