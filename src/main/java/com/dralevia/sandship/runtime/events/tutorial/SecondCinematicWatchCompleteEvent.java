/*
 * Data-free event whose only behaviour is to report itself for Firebase propagation; its
 * constructor takes no arguments and does nothing.
 */
package com.dralevia.sandship.runtime.events.tutorial;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class SecondCinematicWatchCompleteEvent extends Event implements FirebaseEvent {

    public SecondCinematicWatchCompleteEvent () {
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
