/*
 * Event naming a component and whether its material is full; set writes both fields in one call,
 * so the component and the flag always come from the same call.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class MaterialFullEvent extends Event {
    private ComponentID componentID;
    private boolean full;

    public MaterialFullEvent() {
    }

    public ComponentID getComponentID() {
        return componentID;
    }

    public boolean isFull() {
        return full;
    }

    public void set(ComponentID componentID, boolean full) {
        this.componentID = componentID;
        this.full = full;
    }
}
