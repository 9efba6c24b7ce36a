/*
 * Quest event whose Firebase propagation follows the manual flag.
 */
package com.dralevia.sandship.runtime.events.quest;

import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class QuestStartedEvent extends BaseQuestEvent implements FirebaseEvent {

    /**
     * Returned by shouldPropagateToFirebase, so the event propagates only after setManual(true); a
     * new instance starts at false.
     */
    private boolean isManual;

    public void setManual(boolean isManual) {
        this.isManual = isManual;
    }

    @Override
    public boolean shouldPropagateToFirebase() {
        return isManual;
    }
}
