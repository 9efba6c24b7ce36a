/*
 * Event pairing a blueprint's string ID with an icon resource ComponentID. The two fields have
 * separate setters, so a sender must call both to fill the event.
 */
package com.dralevia.sandship.runtime.events.blueprint;

import com.dralevia.sandship.runtime.components.ComponentID;

public class BlueprintUpdateEvent extends BaseBlueprintEvent {

    private String blueprintID;
    private ComponentID iconResourceID;

    public String getBlueprintID () {
        return blueprintID;
    }

    public void setBlueprintID (String blueprintID) {
        this.blueprintID = blueprintID;
    }

    public ComponentID getIconResourceID () {
        return iconResourceID;
    }

    public void setIconResourceID (ComponentID iconResourceID) {
        this.iconResourceID = iconResourceID;
    }
}
