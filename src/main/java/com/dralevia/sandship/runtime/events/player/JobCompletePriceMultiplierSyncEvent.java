/*
 * Carries one float multiplier for the price of completing jobs, passed on to listeners when it is
 * synced.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;

public class JobCompletePriceMultiplierSyncEvent extends Event {
    private float multiplier;

    public JobCompletePriceMultiplierSyncEvent () {
    }

    public float getMultiplier () {
        return multiplier;
    }

    public void set (float multiplier) {
        this.multiplier = multiplier;
    }
}
