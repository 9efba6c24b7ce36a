/*
 * Signals that a warehouse limit was reached. It carries no data, and every instance asks to be
 * propagated to Firebase.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class ReachedWarehouseLimit extends Event implements FirebaseEvent {

    public ReachedWarehouseLimit () {
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
