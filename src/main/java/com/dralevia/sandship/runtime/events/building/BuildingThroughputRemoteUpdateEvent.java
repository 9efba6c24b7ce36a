/*
 * Building event carrying a TransportNetworkThroughput, a request time and a fromServer flag. The
 * throughput is stored together with the building by one set call, while time and fromServer have
 * their own setters. shouldPropagateToFirebase is true only when the event came from the server
 * and the throughput holds at least one incoming rate.
 */
package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;

public class BuildingThroughputRemoteUpdateEvent extends BaseBuildingEvent implements FirebaseEvent {
    /**
     * Tagged with FirebaseField under the name throughput. set is the only method that stores it.
     */
    @FirebaseField(fieldName = "throughput")
    private TransportNetworkThroughput throughput;

    private boolean fromServer;

    /**
     * Tagged as request_time. setTime is the only writer, and this class has no getter for it.
     */
    @FirebaseField(fieldName = "request_time")
    private float time;

    public TransportNetworkThroughput getThroughput () {
        return throughput;
    }

    public boolean isFromServer () {
        return fromServer;
    }

    public void setFromServer (boolean fromServer) {
        this.fromServer = fromServer;
    }

    public void setTime (float time) {
        this.time = time;
    }

    public void set (EngineComponent<BuildingModel, BuildingView> building, TransportNetworkThroughput throughput) {
        super.set(building);
        this.throughput = throughput;
    }

    /**
     * The order of the checks matters. throughput is dereferenced only when fromServer is true, so
     * an event marked fromServer needs a non-null throughput. An incoming-rate collection of size
     * 0 keeps the result false.
     */
    @Override
    public boolean shouldPropagateToFirebase () {
        return fromServer && throughput.getComponentsPerSecondIn().size != 0;
    }

    /**
     * After reset, time is 0, throughput is null and fromServer is false.
     * shouldPropagateToFirebase then returns false without touching throughput.
     */
    @Override
    public void reset () {
        super.reset();
        throughput = null;
        time = 0;
        fromServer = false;
    }
}
