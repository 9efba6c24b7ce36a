/*
 * Payload-free event whose shouldPropagateToFirebase always returns true, marking every instance
 * for Firebase.
 */
package com.dralevia.sandship.runtime.events.game;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class PlayerPanicEvent extends Event implements FirebaseEvent {
    @Override
    public boolean shouldPropagateToFirebase() {
        return true;
    }
}
