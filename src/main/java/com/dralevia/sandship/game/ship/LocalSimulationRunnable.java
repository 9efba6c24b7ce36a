/*
 * Adapts a throughput consumer to Runnable. setThroughput stores a value, run() passes it to the
 * abstract run, and reset clears it so the object can be reused.
 */
package com.dralevia.sandship.game.ship;

import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;

public abstract class LocalSimulationRunnable implements Runnable {

    TransportNetworkThroughput throughput;

    public void setThroughput(TransportNetworkThroughput throughput) {
        this.throughput = throughput;
    }

    public abstract void run(TransportNetworkThroughput transportNetworkThroughput);

    @Override
    public void run() {
        run(throughput);
    }

    public void reset() {
        throughput = null;
    }
}
