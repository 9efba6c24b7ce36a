package com.dralevia.sandship.runtime.events.player.contract;

import com.dralevia.sandship.runtime.events.Event;

/**
 * A change in the number of contract transporters: the difference and the new total.
 */
public class TransporterCountChangedEvent extends Event {

    private int diffCount;
    private int newCount;

    public TransporterCountChangedEvent () {
    }

    public int getNewCount () {
        return newCount;
    }

    public void setDiffCount (int diffCount) {
        this.diffCount = diffCount;
    }

    public void setNewCount (int newCount) {
        this.newCount = newCount;
    }
}
