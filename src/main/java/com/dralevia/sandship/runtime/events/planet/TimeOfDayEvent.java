/*
 * Time-of-day trigger that fires at most once per day when the planet clock reaches a fixed
 * hours:minutes mark, remembering the last day it fired.
 */
package com.dralevia.sandship.runtime.events.planet;

import com.dralevia.sandship.runtime.controllers.environment.IPlanetController;

public class TimeOfDayEvent {

    /**
     * -1 lets the first check fire on day 0 or any later day.
     */
    private long lastDayTriggered = -1;

    private final int hours;
    private final int minutes;

    public TimeOfDayEvent (int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    public boolean wantsToTrigger(long currentDay, long currentHours, long currentMinutes) {
        // After firing, every call with the same currentDay returns false until the day value
        // changes.
        if (lastDayTriggered == currentDay) return false;

        // Compares both times in milliseconds using IPlanetController constants; with target 6:30,
        // a check at 6:29 returns false, while 6:30 or a first check at 14:05 fires.
        if (currentHours * IPlanetController.HOURS_TO_MILLIS + currentMinutes * IPlanetController.MINUTES_TO_MILLIS >= hours * IPlanetController.HOURS_TO_MILLIS + minutes * IPlanetController.MINUTES_TO_MILLIS) {
            lastDayTriggered = currentDay;
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return hours + ":" + minutes;
    }
}
