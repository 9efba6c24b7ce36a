package com.dralevia.sandship.runtime.events.planet;

import com.dralevia.sandship.runtime.events.Event;

/**
 * A time of day that was reached. skip is true when the change should apply at once, without a
 * transition.
 */
public class PlanetTimeOfDayTriggerEvent extends Event {

    private TimeOfDayEvent timeOfDayEvent;
    private boolean skip;

    public TimeOfDayEvent getTimeOfDayEvent () {
        return timeOfDayEvent;
    }

    public void setTimeOfDayEvent (TimeOfDayEvent timeOfDayEvent) {
        this.timeOfDayEvent = timeOfDayEvent;
    }

    public boolean isSkip () {
        return skip;
    }

    public void setSkip (boolean skip) {
        this.skip = skip;
    }
}
