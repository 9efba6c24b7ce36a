/*
 * Research event sent when research starts. It adds a job id to the inherited research id, and
 * every instance asks for Firebase propagation.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class ResearchStartEvent extends BaseResearchEvent implements FirebaseEvent {

    private String jobId;

    public ResearchStartEvent() {

    }

    public String getJobId () {
        return jobId;
    }

    /**
     * Assigns the research id through the base set, then the job id.
     */
    public void set (ComponentID id, String jobId) {
        super.set(id);
        this.jobId = jobId;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
