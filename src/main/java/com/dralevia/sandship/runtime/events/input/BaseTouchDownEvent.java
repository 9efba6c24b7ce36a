package com.dralevia.sandship.runtime.events.input;

import com.dralevia.sandship.runtime.events.Cancellable;
import com.dralevia.sandship.runtime.events.Event;

/**
 * A touch-down in screen coordinates that listeners can cancel.
 */
public class BaseTouchDownEvent extends Event implements Cancellable {

    private boolean cancelled;

    protected int screenX;
    protected int screenY;
    protected int pointer;

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public int getPointer() {
        return pointer;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void set(int screenX, int screenY, int pointer) {
        this.screenX = screenX;
        this.screenY = screenY;
        this.pointer = pointer;
    }

    /**
     * Clears only the cancelled flag. The position and pointer keep their last values until set is
     * called again.
     */
    @Override
    public void reset() {
        this.cancelled = false;
    }

    @Override
    public void murder() {
        setCancelled(true);
    }

    /**
     * Formats as x:y:pointer, for example "10:20:0".
     */
    @Override
    public String toString() {
        return screenX + ":" + screenY + ":" + pointer;
    }
}
