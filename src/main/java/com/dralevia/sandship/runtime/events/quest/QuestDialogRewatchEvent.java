/*
 * Quest event that, as a FirebaseEvent, returns true from shouldPropagateToFirebase on every call.
 */
package com.dralevia.sandship.runtime.events.quest;

import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class QuestDialogRewatchEvent extends BaseQuestEvent implements FirebaseEvent {
    @Override
    public boolean shouldPropagateToFirebase() {
        return true;
    }
}
