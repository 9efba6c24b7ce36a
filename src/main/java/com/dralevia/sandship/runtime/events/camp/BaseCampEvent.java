/*
 * Abstract base for camp events that stores one camp ComponentID; subclasses such as
 * CampStageCompleteEvent call set(campID) from their own set overloads.
 */
package com.dralevia.sandship.runtime.events.camp;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public abstract class BaseCampEvent extends Event {

    ComponentID campID;

    public BaseCampEvent() {
        super();
    }

    public ComponentID getCampID() {
        return campID;
    }

    public void set(ComponentID campID) {
        this.campID = campID;
    }

}
