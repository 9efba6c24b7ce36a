/*
 * Event that carries one boolean, written by setMoving and read by isMoving. The boolean is false
 * on a new instance.
 */
package com.dralevia.sandship.runtime.events.render;

import com.dralevia.sandship.runtime.events.Event;

public class ShipMovementEvent extends Event {
    boolean isMoving;

    public boolean isMoving() {
        return isMoving;
    }

    public void setMoving(boolean moving) {
        isMoving = moving;
    }
}
