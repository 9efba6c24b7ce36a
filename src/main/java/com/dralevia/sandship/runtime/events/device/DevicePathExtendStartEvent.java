/*
 * Carries the ComponentID of the device a path is dragged from, the ComponentID of the component
 * to create, and a price multiplier. Each is set by its own setter.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class DevicePathExtendStartEvent extends Event {

    private ComponentID deviceDraggingFromID;
    private ComponentID componentToMake;
    /**
     * Defaults to 0f until setPriceMultiplier runs, not 1f as in DeviceStartPlaceEvent.
     */
    private float priceMultiplier;

    public ComponentID getDeviceDraggingFromID() {
        return deviceDraggingFromID;
    }

    public void setDeviceDraggingFromID(ComponentID deviceDraggingFromID) {
        this.deviceDraggingFromID = deviceDraggingFromID;
    }

    public ComponentID getComponentToMake() {
        return componentToMake;
    }

    public void setComponentToMake(ComponentID componentToMake) {
        this.componentToMake = componentToMake;
    }

    public float getPriceMultiplier() {
        return priceMultiplier;
    }

    public void setPriceMultiplier(float priceMultiplier) {
        this.priceMultiplier = priceMultiplier;
    }
}
