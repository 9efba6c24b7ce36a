/*
 * Holds a warehouse item's ComponentID and its lock flag as plain fields with no checks, so
 * listeners read back whatever pair the sender set.
 */
package com.dralevia.sandship.runtime.events.userdata;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

/**
 * A warehouse item that was locked (locked true) or unlocked.
 */
public class WarehouseItemLockEvent extends Event {

    private ComponentID componentID;
    /**
     * Defaults to false, so an event whose setLocked is never called reads as an unlock.
     */
    private boolean locked;

    public ComponentID getComponentID() {
        return componentID;
    }

    public void setComponentID(ComponentID componentID) {
        this.componentID = componentID;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
