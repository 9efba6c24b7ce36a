package com.dralevia.sandship.runtime.events.ship;

import com.dralevia.sandship.runtime.events.Event;

/**
 * Event that gets send right after the whole ship simulation step has executed
 */
public class PostShipSimulationStepEvent extends Event {
    /**
     * Time step of the simulation step that just ran, as given to setDelta.
     */
    float delta;

    public float getDelta() {
        return delta;
    }

    public void setDelta(float delta) {
        this.delta = delta;
    }
}
