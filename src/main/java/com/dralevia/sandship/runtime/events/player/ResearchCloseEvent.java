/*
 * Research event sent when research is closed; it carries the inherited research id and always
 * propagates to Firebase.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class ResearchCloseEvent extends BaseResearchEvent implements FirebaseEvent {

    public ResearchCloseEvent () {
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
