/*
 * Sends a list of building strings for a batch throughput check and turns an OK reply into a
 * ThroughputCheckResponseEvent through SandshipRuntime.Events. Other statuses fire nothing.
 */
package com.dralevia.sandship.runtime.net.http.packets.throughput;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.throughput.ThroughputCheckResponseEvent;

public class ThroughputCheckRequest extends ThroughputRequest<ThroughputCheckRequest.ThroughputCheckResponse> {

    /**
     * Starts as an empty libGDX Array, so the getter returns a list rather than null until a
     * setter call. The getter returns this same instance, which lets callers add entries to it in
     * place.
     */
    private Array<String> buildingsToCheck = new Array<>();
    public Array<String> getBuildingsToCheck() {
        return buildingsToCheck;
    }

    public void setBuildingsToCheck (Array<String> buildingsToCheck) {
        this.buildingsToCheck = buildingsToCheck;
    }

    public static class ThroughputCheckResponse extends ThroughputResponse<ThroughputResultDataArray> {
        @Override
        public void onResponse(ThroughputResponseStatus status, ThroughputResultDataArray data) {
            if(status == ThroughputResponseStatus.OK) {
                ThroughputCheckResponseEvent event = SandshipRuntime.Events.obtainFreeEvent(ThroughputCheckResponseEvent.class);
                event.set(data);
                SandshipRuntime.Events.fireEvent(event);
            }
        }
    }
}
