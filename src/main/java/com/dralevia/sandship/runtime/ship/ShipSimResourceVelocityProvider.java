/*
 * Anything the ship simulation sums: a contribution switch, its resource flows and a per-step
 * reset.
 */
package com.dralevia.sandship.runtime.ship;

import com.badlogic.gdx.utils.Array;

public interface ShipSimResourceVelocityProvider {

    boolean doesContribute();

    Array<ResourceVelocityProvider> getResourceVelocities();

    void resetBeforeStep();
}
