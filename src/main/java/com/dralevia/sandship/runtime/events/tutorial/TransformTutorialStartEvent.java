/*
 * Event with no fields whose single override always answers true to Firebase propagation.
 */
package com.dralevia.sandship.runtime.events.tutorial;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class TransformTutorialStartEvent extends Event implements FirebaseEvent {
    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }

}
