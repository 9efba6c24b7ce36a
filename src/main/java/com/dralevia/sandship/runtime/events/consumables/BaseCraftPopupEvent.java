/*
 * Base event for craft-popup changes that holds a collectable ID and an amount, with accessors
 * generated by Lombok's @Data.
 */
package com.dralevia.sandship.runtime.events.consumables;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import lombok.Data;

@Data
public class BaseCraftPopupEvent extends Event {

    private ComponentID collectableID;
    private int amount = 1;

    /**
     * This puts amount back to 1, the same value as its initializer, so a reused event does not
     * keep the previous amount.
     */
    @Override
    public void reset() {
        super.reset();
        amount = 1;
        collectableID = null;
    }
}
