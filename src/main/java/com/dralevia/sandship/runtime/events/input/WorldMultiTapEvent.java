/*
 * Multi-tap event that adds world coordinates and keeps its own cancelled flag, which every
 * cancellation method here overrides to use; reset clears only that flag.
 */
package com.dralevia.sandship.runtime.events.input;

public class WorldMultiTapEvent extends BaseMultiTouchEvent {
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
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Stores only the world point; the tap count and screen position come from the inherited
     * four-argument set.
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
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void reset() {
        this.cancelled = false;
    }

    /**
     * Shows only the world point, e.g. "4.0:7.5", without the screen position or tap count.
     */
    @Override
    public String toString() {
        return worldX + ":" + worldY;
    }
}
