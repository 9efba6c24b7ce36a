/*
 * Reports that the player's badge changed, carrying the new badge as a string.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;

public class PlayerBadgeChangeEvent extends Event {
    private String newBadge;

    public String getNewBadge() {
        return newBadge;
    }

    public void setNewBadge(String newBadge) {
        this.newBadge = newBadge;
    }
}
