/*
 * Reports credits granted to the player as one integer amount, alongside the inherited source.
 * Every instance asks to be propagated to Firebase.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.FirebaseField;

public class CreditsAddedEvent extends CurrencyAddedEvent {

    @FirebaseField(fieldName = "amount")
    private int amount;

    public void set (int amount) {
        this.amount = amount;
    }

    public int getAmount () {
        return amount;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
