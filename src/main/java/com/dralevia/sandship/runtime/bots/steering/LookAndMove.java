/*
 * Combines turning to face the direction of travel with arriving at a target, in a single blended
 * behavior. Controllers reach the two parts through the getters and configure them.
 */
package com.dralevia.sandship.runtime.bots.steering;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.behaviors.Arrive;
import com.badlogic.gdx.ai.steer.behaviors.BlendedSteering;
import com.badlogic.gdx.ai.steer.behaviors.LookWhereYouAreGoing;
import com.badlogic.gdx.math.Vector;

public class LookAndMove<T extends Vector<T>> extends BlendedSteering<T> {

    /**
     * Both fields are package-private, so classes in this package can replace them without going
     * through the getters.
     */
    LookWhereYouAreGoing<T> lookWhereYouAreGoing;
    Arrive<T> arrive;

    public LookWhereYouAreGoing<T> getLookWhereYouAreGoing() {
        return lookWhereYouAreGoing;
    }

    public Arrive<T> getArrive() {
        return arrive;
    }

    public LookAndMove(Steerable<T> owner) {
        super(owner);

        lookWhereYouAreGoing = new LookWhereYouAreGoing<>(owner);
        arrive = new Arrive<>(owner);

        // BlendedSteering adds the weighted outputs together; with both weights at 1, each part's
        // acceleration is used at full strength.
        add(lookWhereYouAreGoing, 1f);
        add(arrive, 1f);
    }
}
