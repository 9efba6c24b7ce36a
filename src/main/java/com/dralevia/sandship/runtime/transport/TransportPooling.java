/*
 * Holds a lazily created shared instance that owns one TransportRailPool.
 */
package com.dralevia.sandship.runtime.transport;

public class TransportPooling {

    private static TransportPooling instance;

    private TransportRailPool transportRailPool;

    public TransportPooling() {
        transportRailPool = new TransportRailPool();
    }

    public TransportRailPool getTransportRailPool() {
        return transportRailPool;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; the public
     * constructor can still make separate instances, each with its own rail pool.
     */
    public static TransportPooling instance() {
        if (instance == null) {
            instance = new TransportPooling();
        }
        return instance;
    }
}
