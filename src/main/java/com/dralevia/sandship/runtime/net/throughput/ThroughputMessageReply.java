/*
 * Lombok-generated reply naming the user and building, with the computed throughput and its
 * calculation state.
 */
package com.dralevia.sandship.runtime.net.throughput;

import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import lombok.Data;

@Data
public class ThroughputMessageReply {

    private String userId;
    private String buildingId;

    private TransportNetworkThroughput throughput;
    private ThroughputCalculationState state;
}
