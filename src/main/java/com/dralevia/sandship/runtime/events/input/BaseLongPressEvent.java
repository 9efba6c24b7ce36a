package com.dralevia.sandship.runtime.events.input;

import com.dralevia.sandship.runtime.events.Cancellable;
import com.dralevia.sandship.runtime.events.Event;

/**
 * A touch held without a touch-up, with the screen position of the pointer when the press fired.
 * Listeners can cancel it.
 */
public class BaseLongPressEvent extends Event implements Cancellable {

    private boolean cancelled;

    protected int screenX;
    protected int screenY;

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void set(int screenX, int screenY) {
        this.screenX = screenX;
        this.screenY = screenY;
    }

    /**
     * Clears only the cancelled flag. The position keeps its last value until set is called again.
     */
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
        return screenX + ":" + screenY;
    }
}
