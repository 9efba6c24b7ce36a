/*
 * Event carrying which component a material-availability change concerns and whether the material
 * is now available; set writes both values in one call and the getters read them back.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class MaterialAvailabilityEvent extends Event {
    private ComponentID componentID;
    private boolean available;

    public MaterialAvailabilityEvent() {
    }

    public ComponentID getComponentID() {
        return componentID;
    }

    public boolean isAvailable() {
        return available;
    }

    public void set(ComponentID componentID, boolean available) {
        this.componentID = componentID;
        this.available = available;
    }
}
