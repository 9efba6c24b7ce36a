/*
 * Records one resource's predicted stop: the resource, the seconds until its level hits capacity
 * or zero, and which limit it reaches. ShipSimulator's stop search builds these and keeps only
 * those with the shortest time, then uses the reason to pick which building velocities to scale.
 */
package com.dralevia.sandship.runtime.ship;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class StoppedResource {

    private static final Logger logger = LoggerFactory.getLogger(StoppedResource.class);

    /**
     * FULL means the level would rise past its capacity; EMPTY means it would drop below zero.
     */
    public enum StopReason {
        FULL, EMPTY
    }

    private ComponentID resource;
    /**
     * The stop search clamps a negative value to zero.
     */
    private float timeUntilStopped;
    private StopReason stopReason;

    public ComponentID getResource() {
        return resource;
    }

    public void setResource(ComponentID resource) {
        this.resource = resource;
    }

    public float getTimeUntilStopped() {
        return timeUntilStopped;
    }

    public void setTimeUntilStopped(float timeUntilStopped) {
        this.timeUntilStopped = timeUntilStopped;
    }

    public StopReason getStopReason() {
        return stopReason;
    }

    public void setStopReason(StopReason stopReason) {
        this.stopReason = stopReason;
    }

    public StoppedResource(ComponentID resource, float timeUntilStopped, StopReason stopReason) {
        setResource(resource);
        setTimeUntilStopped(timeUntilStopped);
        setStopReason(stopReason);
    }
}
