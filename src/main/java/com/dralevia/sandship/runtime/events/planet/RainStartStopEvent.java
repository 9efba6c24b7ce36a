package com.dralevia.sandship.runtime.events.planet;

import com.dralevia.sandship.runtime.events.Event;

/**
 * Fired once when rain starts (start true) and once when it stops (start false).
 */
public class RainStartStopEvent extends Event {

    private boolean start;

    public boolean isStart () {
        return start;
    }

    public void setStart (boolean start) {
        this.start = start;
    }
}
