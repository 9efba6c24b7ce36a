/*
 * Building upgrade event. It carries a job ID, set together with the building, and an int count of
 * milliseconds left, set separately.
 */
package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class BuildingUpgradeEvent extends BaseBuildingEvent {
    private String jobId;

    /**
     * Remaining time in whole milliseconds, with 0 as the starting value.
     */
    private int millisecondsLeft;

    public int getMillisecondsLeft () {
        return millisecondsLeft;
    }

    public void setMillisecondsLeft (int millisecondsLeft) {
        this.millisecondsLeft = millisecondsLeft;
    }

    public String getJobId() {
        return jobId;
    }

    @Override
    public void reset () {
        millisecondsLeft = 0;
    }

    /**
     * Stores the building through the parent set, then stores the job ID that getJobId returns.
     */
    public void set (EngineComponent<BuildingModel, BuildingView> component, String jobId) {
        set(component);
        this.jobId = jobId;
    }
}
