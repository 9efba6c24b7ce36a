/*
 * Event describing a finish-now action: the source that triggered it, the remaining time and the
 * crystals spent. Each field is tagged with a FirebaseField name, and shouldPropagateToFirebase
 * marks every instance for forwarding.
 */
package com.dralevia.sandship.runtime.events.userdata;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public class FinishNowEvent extends Event implements FirebaseEvent {

    @FirebaseField(fieldName = "source")
    private FinishNowSource source;

    @FirebaseField(fieldName = "remaining_time")
    private float remainingTime;

    @FirebaseField(fieldName = "spent_crystals")
    private int spentCrystals;

    /**
     * Kinds of action this event can report as its source; set through setSource.
     */
    public enum FinishNowSource {
        CONTRACTS, CONTRACT_SLOT, RESEARCH, BUILDING_UPDGRADE, INSTANT_BUILDING_UPGRADE, SEGMENT_UNLOCK
    }

    public FinishNowSource getSource() {
        return source;
    }

    public void setSource(FinishNowSource source) {
        this.source = source;
    }

    public void setRemainingTime(float remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setSpentCrystals(int spentCrystals) {
        this.spentCrystals = spentCrystals;
    }

    @Override
    public boolean shouldPropagateToFirebase() {
        return true;
    }
}
