package com.dralevia.sandship.runtime.events.game;

import com.dralevia.sandship.runtime.events.Event;

/**
 * This event carries the frame delta time
 */
public class FrameEvent extends Event {

    private float delta;

    public float getDelta() {
        return delta;
    }

    /**
     * Stores delta as given, with no clamping. Zero or negative values pass through.
     */
    public void set( float delta) {
        this.delta = delta;
    }
}
