/*
 * Event that carries an int cinematic ID, written by setCinematicID and read by getCinematicID.
 * The ID is 0 on a new instance.
 */
package com.dralevia.sandship.runtime.events.render;

import com.dralevia.sandship.runtime.events.Event;

public class CinematicCompleteEvent extends Event {
    int cinematicID;

    public int getCinematicID() {
        return cinematicID;
    }

    public void setCinematicID(int cinematicID) {
        this.cinematicID = cinematicID;
    }
}
