/*
 * Abstract pooled steering location for bots: subclasses supply position, orientation, slow radius
 * and reset, while angles map to the x-y plane measured from +y.
 */
package com.dralevia.sandship.runtime.bots;

import com.badlogic.gdx.ai.utils.Location;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;

public abstract class BotTarget implements Location<Vector3>, Pool.Poolable {

    @Override
    public abstract Vector3 getPosition();

    public abstract Location<Vector3> newLocation();

    @Override
    public abstract float getOrientation();

    @Override
    public abstract void setOrientation(float orientation);

    /**
     * Angle from +y turning toward -x: (0,1) gives 0 and (-1,0) gives π/2.
     */
    @Override
    public float vectorToAngle(Vector3 vector) {
        return (float) Math.atan2(-vector.x, vector.y);
    }

    /**
     * Inverse of vectorToAngle; angle π/2 yields (-1,0), and z is left as it was.
     */
    @Override
    public Vector3 angleToVector(Vector3 outVector, float angle) {
        outVector.x = -(float) Math.sin(angle);
        outVector.y = (float) Math.cos(angle);
        return outVector;
    }

    public void free(BotSystem botSystem) {
        botSystem.freeTarget(this);
    }

    @Override
    public abstract void reset();

    public abstract float getSlowRadius();
}
