/*
 * Building event with one stopped flag, which is false by default and after reset.
 */
package com.dralevia.sandship.runtime.events.building;

/**
 * Event class for a change of a building's throughput
 */
public class BuildingThroughputChangeEvent extends BaseBuildingEvent {

    private boolean stopped;

    /**
     * Explicit no-argument constructor that does nothing beyond the field defaults.
     */
    public BuildingThroughputChangeEvent() {
    }

    public void setStopped (boolean stopped) {
        this.stopped = stopped;
    }

    public boolean isStopped () {
        return stopped;
    }

    @Override
    public void reset () {
        super.reset();
        stopped = false;
    }
}
