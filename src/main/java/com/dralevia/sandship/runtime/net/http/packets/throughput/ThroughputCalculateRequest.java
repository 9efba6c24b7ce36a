/*
 * Sends one building's UUID, a start flag and the underwellLatestConfigVersion string for a
 * throughput calculation. The nested response handler turns an OK reply into a
 * ThroughputCalculateResponseEvent fired through SandshipRuntime.Events. Any other status produces
 * no event, so listeners only ever hear of successful results.
 */
package com.dralevia.sandship.runtime.net.http.packets.throughput;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.throughput.ThroughputCalculateResponseEvent;

public class ThroughputCalculateRequest extends ThroughputRequest<ThroughputCalculateRequest.ThroughputCalculateResponse> {
    private String buildingUuid;
    private boolean startBuilding;
    private String underwellLatestConfigVersion;

    public String getBuildingUuid() {
        return buildingUuid;
    }

    public void setBuildingUuid(String buildingUuid) {
        this.buildingUuid = buildingUuid;
    }

    public boolean isStartBuilding() {
        return startBuilding;
    }

    public void setStartBuilding(boolean startBuilding) {
        this.startBuilding = startBuilding;
    }

    public String getUnderwellLatestConfigVersion() {
        return underwellLatestConfigVersion;
    }

    public void setUnderwellLatestConfigVersion(String underwellLatestConfigVersion) {
        this.underwellLatestConfigVersion = underwellLatestConfigVersion;
    }

    public static class ThroughputCalculateResponse extends ThroughputResponse<ThroughputResultData> {
        @Override
        public void onResponse(ThroughputResponseStatus status, ThroughputResultData data) {
            // The data is stored in the event before firing so that listeners can read it. For any
            // status other than OK, the method returns without touching the data.
            if (status == ThroughputResponseStatus.OK) {

                ThroughputCalculateResponseEvent event = SandshipRuntime.Events.obtainFreeEvent(ThroughputCalculateResponseEvent.class);
                event.set(data);
                SandshipRuntime.Events.fireEvent(event);
            }
        }
    }
}
