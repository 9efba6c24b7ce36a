/*
 * Event naming a component and a shouldAdd flag that tells the receiver whether to add it. Both
 * fields are package-visible and start as null and false.
 */
package com.dralevia.sandship.runtime.events.userdata;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class BookmarkItemEvent extends Event {

    ComponentID componentID;
    boolean shouldAdd;

    public ComponentID getComponentID() {
        return componentID;
    }

    public void setComponentID(ComponentID componentID) {
        this.componentID = componentID;
    }

    public boolean isShouldAdd() {
        return shouldAdd;
    }

    public void setShouldAdd(boolean shouldAdd) {
        this.shouldAdd = shouldAdd;
    }
}
