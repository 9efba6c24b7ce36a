/*
 * Holds a fixed point in space plus the radius at which steering starts to slow, both set through
 * chained calls.
 */
package com.dralevia.sandship.runtime.bots.targets;

import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.runtime.bots.BotTarget;

public class LocationTarget extends BotTarget {
    private Vector3 location = new Vector3();
    private float slowRadius = 2f;

    public LocationTarget set(float x, float y, float z) {
        this.location.set(x, y, z);
        return this;
    }

    public LocationTarget slowRadius(float slowRadius) {
        this.slowRadius = slowRadius;
        return this;
    }

    @Override
    public float getSlowRadius() {
        return slowRadius;
    }

    /**
     * Restores the values a new instance has: the origin and a slow radius of 2.
     */
    @Override
    public void reset() {
        this.location.setZero();
        this.slowRadius = 2f;
    }

    @Override
    public float getOrientation() {
        return 0;
    }

    @Override
    public void setOrientation(float orientation) {

    }

    @Override
    public Location<Vector3> newLocation() {
        return null;
    }

    /**
     * Returns the held vector itself, so changing the returned vector moves the target.
     */
    @Override
    public Vector3 getPosition() {
        return location;
    }
}
