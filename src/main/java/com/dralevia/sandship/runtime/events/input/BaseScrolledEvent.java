/*
 * Scroll event carrying an int amount and a cancelled flag; murder sets the flag, and reset clears
 * only the flag, leaving the amount from the last set.
 */
package com.dralevia.sandship.runtime.events.input;

import com.dralevia.sandship.runtime.events.Cancellable;
import com.dralevia.sandship.runtime.events.Event;

public class BaseScrolledEvent extends Event implements Cancellable {

    private boolean cancelled;

    protected int amount;

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * The amount is stored as given, sign included; nothing is clamped or scaled.
     */
    public void set(int amount) {
        this.amount = amount;
    }


    @Override
    public void reset() {
        this.cancelled = false;
    }

    @Override
    public void murder() {
        setCancelled(true);
    }

    @Override
    public String toString() {
        return amount + "";
    }
}
