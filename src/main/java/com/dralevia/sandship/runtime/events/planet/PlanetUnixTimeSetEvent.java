/*
 * Event carrying a planet Unix time as a long, assigned by set and zero until then.
 */
package com.dralevia.sandship.runtime.events.planet;

import com.dralevia.sandship.runtime.events.Event;

public class PlanetUnixTimeSetEvent extends Event {

    private long unixTime;

    public long getUnixTime () {
        return unixTime;
    }

    public void set(long unixTime) {
        this.unixTime = unixTime;
    }
}
