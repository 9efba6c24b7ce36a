/*
 * Groups a building's resource flows and lets the simulation skip the whole building through the
 * doesContribute flag, which starts true. getResourceVelocities returns the live list, and
 * resetBeforeStep passes the reset on to each flow in it.
 */
package com.dralevia.sandship.runtime.ship;

import com.badlogic.gdx.utils.Array;

public class ShipSimBuildingModel implements ShipSimResourceVelocityProvider {

    boolean doesContribute = true;

    Array<ResourceVelocityProvider> connections = new Array<>();

    public void setDoesContribute(boolean doesContribute) {
        this.doesContribute = doesContribute;
    }

    @Override
    public Array<ResourceVelocityProvider> getResourceVelocities() {
        return connections;
    }

    public void addResourceVelocity(ResourceVelocityProvider resourceVelocity) {
        connections.add(resourceVelocity);
    }

    @Override
    public void resetBeforeStep() {
        for (int i = 0; i < connections.size; i++) {
            connections.get(i).resetBeforeStep();
        }
    }

    @Override
    public boolean doesContribute() {
        return doesContribute;
    }
}
