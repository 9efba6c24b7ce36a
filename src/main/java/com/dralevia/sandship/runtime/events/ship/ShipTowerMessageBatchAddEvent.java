/*
 * Event that carries a ShipTowerMessageBatch. The setter stores the given object itself rather
 * than a copy, so later changes to that batch show through getMessageBatch.
 */
package com.dralevia.sandship.runtime.events.ship;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.ship.ShipTowerMessageBatch;

public class ShipTowerMessageBatchAddEvent extends Event {
    ShipTowerMessageBatch messageBatch;

    public ShipTowerMessageBatch getMessageBatch() {
        return messageBatch;
    }

    public void setMessageBatch(ShipTowerMessageBatch messageBatch) {
        this.messageBatch = messageBatch;
    }
}
