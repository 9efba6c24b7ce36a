/*
 * Event that carries a camp ID and a string ID, both stored by one set call. It extends Event
 * directly instead of BaseCampEvent and keeps its own campID field.
 */
package com.dralevia.sandship.runtime.events.camp;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class CampUITriggerEvent extends Event {

    private ComponentID campID;
    private String uniqueID;

    public CampUITriggerEvent() {
        super();
    }

    public ComponentID getCampID() {
        return campID;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void set(ComponentID campID, String uniqueID) {
        this.campID = campID;
        this.uniqueID = uniqueID;
    }

}
