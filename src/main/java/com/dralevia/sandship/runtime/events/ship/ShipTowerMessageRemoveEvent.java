/*
 * Event that carries one noMessagesLeft flag, written by setNoMessagesLeft and read by
 * isNoMessagesLeft. The flag is false on a new instance.
 */
package com.dralevia.sandship.runtime.events.ship;

import com.dralevia.sandship.runtime.events.Event;

public class ShipTowerMessageRemoveEvent extends Event {

    private boolean noMessagesLeft;

    public boolean isNoMessagesLeft() {
        return noMessagesLeft;
    }

    public void setNoMessagesLeft(boolean noMessagesLeft) {
        this.noMessagesLeft = noMessagesLeft;
    }
}
