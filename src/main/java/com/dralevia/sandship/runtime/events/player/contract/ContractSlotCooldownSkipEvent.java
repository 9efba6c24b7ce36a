/*
 * Reports skipping a contract slot's cooldown and is always sent to Firebase, with the slot index
 * under the field name slot.
 */
package com.dralevia.sandship.runtime.events.player.contract;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public class ContractSlotCooldownSkipEvent extends Event implements FirebaseEvent {

    @FirebaseField(fieldName = "slot")
    int slotIndex;

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }

    public int getSlotIndex () {
        return slotIndex;
    }

    public void setSlotIndex (int slotIndex) {
        this.slotIndex = slotIndex;
    }

    /**
     * Sets the index back to zero after the base reset, so a reused instance reports slot zero
     * until setSlotIndex runs.
     */
    @Override
    public void reset() {
        super.reset();
        slotIndex = 0;

    }
}
