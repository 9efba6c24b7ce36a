/*
 * Multi-tap event that adds building-relative coordinates and keeps its own cancelled flag, with
 * every cancellation method overridden to use that flag.
 */
package com.dralevia.sandship.runtime.events.input;

public class BuildingMultiTapEvent extends BaseMultiTouchEvent {
    private boolean cancelled;

    private float buildingX;

    private float buildingY;



    public float getBuildingX() {
        return buildingX;
    }


    public float getBuildingY() {
        return buildingY;
    }


    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Stores only the building coordinates; the screen position, pointer and tap count are written
     * by the inherited four-argument set, so a producer calls both.
     */
    public void set(float buildingX, float buildingY) {
        this.buildingX = buildingX;
        this.buildingY = buildingY;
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
}
