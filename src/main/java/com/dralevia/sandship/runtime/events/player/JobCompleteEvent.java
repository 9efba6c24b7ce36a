/*
 * Reports that a job finished, carrying its id, its task and two flags for forced and client-side
 * early completion. For building upgrade tasks, two helpers read the building id and level from
 * the task model; other tasks yield neutral defaults. Set fills all four fields in one call, and
 * reset returns them to their initial values.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.job.BuildingUpgradeJobTask;
import com.dralevia.sandship.runtime.job.JobTask;

public class JobCompleteEvent extends Event {

    private String jobId;
    private JobTask jobTask;
    /**
     * Both flags start false, and reset restores them to false.
     */
    private boolean forceComplete = false;
    private boolean clientSideEndEarly = false;

    public JobCompleteEvent () {
    }

    public String getJobId () {
        return jobId;
    }

    public JobTask getJobTask () {
        return jobTask;
    }

    public boolean isForceComplete () {
        return forceComplete;
    }

    public boolean isClientSideEndEarly () {
        return clientSideEndEarly;
    }

    public void set (String jobId, JobTask jobTask, boolean forceComplete, boolean clientSideEndEarly) {
        this.jobId = jobId;
        this.jobTask = jobTask;
        this.forceComplete = forceComplete;
        this.clientSideEndEarly = clientSideEndEarly;
    }

    /**
     * Only building upgrade tasks carry a building id; any other task, or a null task, gives a
     * freshly allocated ComponentID rather than null.
     */
    public ComponentID getBuildingID () {
        if(jobTask instanceof BuildingUpgradeJobTask) {
            return ((BuildingUpgradeJobTask)jobTask).getJobTaskModel().getComponentID();
        }
        return new ComponentID();
    }

    /**
     * Reads the upgrade model's level for building upgrades; any other task, including null after
     * reset, gives 0.
     */
    public int getBuildingLevel () {
        if(jobTask instanceof BuildingUpgradeJobTask) {
            return ((BuildingUpgradeJobTask)jobTask).getJobTaskModel().getLevel();
        }
        return 0;
    }

    /**
     * Runs the base reset, then clears every field this class adds, dropping the task reference.
     */
    @Override
    public void reset () {
        super.reset();
        this.jobId = null;
        this.forceComplete = false;
        this.clientSideEndEarly = false;
        this.jobTask = null;
    }
}
