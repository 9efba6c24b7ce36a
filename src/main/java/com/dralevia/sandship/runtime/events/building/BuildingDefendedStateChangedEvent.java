/*
 * Building event with a single defended flag, false on a new instance.
 */
package com.dralevia.sandship.runtime.events.building;

/**
 * Building toggle defended state.
 */
public class BuildingDefendedStateChangedEvent extends BaseBuildingEvent {
    private boolean defended;

    public void setDefended (boolean defended) {
        this.defended = defended;
    }

    public boolean isDefended () {
        return defended;
    }

    /**
     * Runs the parent reset first, then clears defended, so isDefended returns false after reset.
     */
    @Override
    public void reset () {
        super.reset();
        defended = false;
    }
}
