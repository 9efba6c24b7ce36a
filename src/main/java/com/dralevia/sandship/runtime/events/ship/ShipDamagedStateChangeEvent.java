/*
 * Event that holds a single damaged boolean, stored by set and returned by isDamaged. It starts
 * false.
 */
package com.dralevia.sandship.runtime.events.ship;

import com.dralevia.sandship.runtime.events.Event;

public class ShipDamagedStateChangeEvent extends Event {

    private boolean damaged;

    public boolean isDamaged() {
        return damaged;
    }

    public void set(boolean damaged) {
        this.damaged = damaged;
    }
}
