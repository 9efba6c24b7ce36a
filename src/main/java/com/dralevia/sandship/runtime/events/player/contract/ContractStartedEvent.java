/*
 * Contract event for a started contract that adds a job ID and a tutorial flag and is always sent
 * to Firebase. Neither new field has a Firebase field name.
 */
package com.dralevia.sandship.runtime.events.player.contract;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class ContractStartedEvent extends BaseContractEvent implements FirebaseEvent {
    
    String jobId;

    private boolean tutorialContract;

    public ContractStartedEvent () {
    }

    public String getJobId () {
        return jobId;
    }

    public boolean isTutorialContract () {
        return tutorialContract;
    }

    /**
     * Sets the inherited contract ID together with both new fields in one call.
     */
    public void set (ComponentID id, String jobId, boolean tutorialContract) {
        super.set(id);
        this.jobId = jobId;
        this.tutorialContract = tutorialContract;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
