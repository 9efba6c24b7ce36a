/*
 * Holds the ComponentID of a device to purchase; set stores it and getDeviceComponent returns it
 * unchanged.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class DevicePurchaseEvent extends Event {

    private ComponentID deviceComponent;

    public ComponentID getDeviceComponent() {
        return deviceComponent;
    }

    public void set(ComponentID device) {
        this.deviceComponent = device;
    }

}
