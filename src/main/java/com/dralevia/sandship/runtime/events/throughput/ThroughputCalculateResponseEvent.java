/*
 * Carries a single throughput result from a ThroughputRequest response as an event payload; set
 * stores it and getThroughputResultData returns it.
 */
package com.dralevia.sandship.runtime.events.throughput;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputRequest;

public class ThroughputCalculateResponseEvent extends Event {

    private ThroughputRequest.ThroughputResultData throughputResultData;

    public ThroughputRequest.ThroughputResultData getThroughputResultData() {
        return throughputResultData;
    }

    /**
     * Keeps the caller's object by reference, and each call replaces the previous result.
     */
    public void set(ThroughputRequest.ThroughputResultData throughputResultData) {
        this.throughputResultData = throughputResultData;
    }
}
