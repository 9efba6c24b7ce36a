package com.dralevia.sandship.runtime.events.camp;

import com.dralevia.sandship.runtime.events.Event;

/**
 * Not a BaseCampEvent: it carries only a string identifier and no camp ID.
 */
public class CampCustomEvent extends Event {

    private String uniqueID;

    public CampCustomEvent() {
        super();
    }

    public String getUniqueID() {
        return uniqueID;
    }

    /**
     *
     * @param uniqueID a unique identifier for every instance of this event
     */
    public void set(String uniqueID) {
        this.uniqueID = uniqueID;
    }

}
