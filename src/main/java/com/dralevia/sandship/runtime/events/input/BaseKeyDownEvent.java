/*
 * Key-down event holding an int key code and a cancelled flag; murder cancels it, and reset clears
 * only the flag, leaving the key from the last set in place.
 */
package com.dralevia.sandship.runtime.events.input;

import com.dralevia.sandship.runtime.events.Cancellable;
import com.dralevia.sandship.runtime.events.Event;

public class BaseKeyDownEvent extends Event implements Cancellable {

    private boolean cancelled;

    protected int key;

    public int getKey() {
        return key;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void set(int key) {
        this.key = key;
    }


    @Override
    public void reset() {
        this.cancelled = false;
    }

    @Override
    public void murder() {
        setCancelled(true);
    }

    /**
     * Concatenating with an empty string yields the key code in decimal, e.g. key 29 gives "29".
     */
    @Override
    public String toString() {
        return key + "";
    }
}
