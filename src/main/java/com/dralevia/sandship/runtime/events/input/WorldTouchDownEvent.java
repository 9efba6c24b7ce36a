/*
 * Touch-down event that adds world coordinates and keeps cancellation in its own flag: murder and
 * setCancelled(true) set it, and reset clears it without touching the coordinates.
 */
package com.dralevia.sandship.runtime.events.input;

import com.dralevia.sandship.runtime.events.Cancellable;

public class WorldTouchDownEvent extends BaseTouchDownEvent implements Cancellable {

    private boolean cancelled;

    private float worldX;

    private float worldY;

    public float getWorldX() {
        return worldX;
    }


    public float getWorldY() {
        return worldY;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Sets only the world point; the screen position and pointer come from the inherited set, so a
     * producer fills both.
     */
    public void set(float worldX, float worldY) {
        this.worldX = worldX;
        this.worldY = worldY;
    }


    @Override
    public void murder() {
        setCancelled(true);

    }

    @Override
    public void reset() {
        this.cancelled = false;
    }

    /**
     * Prints the world point only, e.g. world (1.5, 2) gives "1.5:2.0".
     */
    @Override
    public String toString() {
        return worldX + ":" + worldY;
    }
}
