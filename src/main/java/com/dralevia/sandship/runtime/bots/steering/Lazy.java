package com.dralevia.sandship.runtime.bots.steering;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector3;

/** {@code SteeringBehavior} that adds no steering of its own: the given acceleration is returned unchanged. */
public class Lazy extends SteeringBehavior<Vector3> {

    /** Creates a {@code Lazy} steering behavior for the given owner. */
    public Lazy (Steerable<Vector3> owner) {
        super(owner);
    }

    @Override
    protected SteeringAcceleration<Vector3> calculateRealSteering (SteeringAcceleration<Vector3> steering) {
        return steering;
    }

}
