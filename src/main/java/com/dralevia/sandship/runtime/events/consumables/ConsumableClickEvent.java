/*
 * Event that carries one ComponentID, which set stores and getComponentID reads. It has no reset
 * override of its own.
 */
package com.dralevia.sandship.runtime.events.consumables;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class ConsumableClickEvent extends Event {

    private ComponentID componentID;

    public ComponentID getComponentID() {
        return componentID;
    }

    public void set(ComponentID componentID) {
        this.componentID = componentID;
    }
}
