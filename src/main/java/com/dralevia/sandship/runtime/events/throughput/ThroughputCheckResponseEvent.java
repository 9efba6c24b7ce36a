/*
 * Carries a list of throughput results as an event payload. It can be filled from a plain Array,
 * or from a ThroughputResultDataArray wrapper, which unwraps into the Array overload.
 */
package com.dralevia.sandship.runtime.events.throughput;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputRequest;

public class ThroughputCheckResponseEvent extends Event {
    /**
     * The same Array instance lives for the whole event, because set empties and refills it rather
     * than replacing it.
     */
    private Array<ThroughputRequest.ThroughputResultData> throughputResults = new Array<>();

    public Array<ThroughputRequest.ThroughputResultData> getThroughputResults() {
        return throughputResults;
    }

    public void set(Array<ThroughputRequest.ThroughputResultData> throughputResults) {
        // Clearing first drops earlier results, so setting [a, b] after [c] leaves exactly [a, b].
        this.throughputResults.clear();
        this.throughputResults.addAll(throughputResults);
    }

    public void set(ThroughputRequest.ThroughputResultDataArray throughputResultDataArray) {
        set(throughputResultDataArray.getThroughputResults());
    }
}
