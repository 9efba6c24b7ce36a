/*
 * Event packet payload that maps building IDs to their transport network throughput. Entries are
 * added one at a time with addThroughput, or the whole map is swapped through its setter.
 */
package com.dralevia.sandship.runtime.net.http.packets.eventdata;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;

public class UpdatedThroughputData extends EventPacketData {
    ObjectMap<String, TransportNetworkThroughput> buildingIdThroughputMap = new ObjectMap<>();

    public UpdatedThroughputData() {
    }

    public ObjectMap<String, TransportNetworkThroughput> getBuildingIdThroughputMap() {
        return buildingIdThroughputMap;
    }

    /**
     * Replaces the map reference itself; entries added earlier to the old map are not kept.
     */
    public void setBuildingIdThroughputMap(ObjectMap<String, TransportNetworkThroughput> buildingIdThroughputMap) {
        this.buildingIdThroughputMap = buildingIdThroughputMap;
    }

    /**
     * put overwrites any throughput already stored for the same building ID.
     */
    public void addThroughput(String buildingId, TransportNetworkThroughput throughput) {
        buildingIdThroughputMap.put(buildingId, throughput);
    }
}
