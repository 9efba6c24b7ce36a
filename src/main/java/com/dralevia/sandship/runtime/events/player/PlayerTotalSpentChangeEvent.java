/*
 * Reports the player's new total amount spent, held as a float.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;

public class PlayerTotalSpentChangeEvent extends Event {
    private float totalSpentAmount;

    public PlayerTotalSpentChangeEvent () {
    }

    public float getTotalSpentAmount () {
        return totalSpentAmount;
    }

    public void setTotalSpentAmount (float totalSpentAmount) {
        this.totalSpentAmount = totalSpentAmount;
    }
}
