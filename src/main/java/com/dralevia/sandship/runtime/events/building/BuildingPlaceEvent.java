/*
 * Building placement event that asks for Firebase propagation only when it is marked as server;
 * server defaults to false.
 */
package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class BuildingPlaceEvent extends BaseBuildingEvent implements FirebaseEvent {

    private boolean server;

    public boolean isServer () {
        return server;
    }

    public void setServer (boolean server) {
        this.server = server;
    }

    @Override
    public void reset () {
        super.reset();
        server = false;
    }

    /**
     * Returns the server flag directly. It is true after setServer(true), and false for a new or
     * reset event.
     */
    @Override
    public boolean shouldPropagateToFirebase() {
        return server;
    }
}
