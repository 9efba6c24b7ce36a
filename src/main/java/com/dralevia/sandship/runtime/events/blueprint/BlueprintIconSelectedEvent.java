/*
 * Event carrying the ComponentID of the icon resource picked for a blueprint; the ID is null until
 * setIconResourceID is called.
 */
package com.dralevia.sandship.runtime.events.blueprint;

import com.dralevia.sandship.runtime.components.ComponentID;

public class BlueprintIconSelectedEvent extends BaseBlueprintEvent{

    private ComponentID iconResourceID;

    public ComponentID getIconResourceID () {
        return iconResourceID;
    }

    public void setIconResourceID (ComponentID iconResourceID) {
        this.iconResourceID = iconResourceID;
    }
}
