/*
 * Contract for checking whether a transport network's throughput satisfies one puzzle requirement.
 */
package com.dralevia.sandship.runtime.transport.requirements;

import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;

public interface IPuzzleRequirement {

	boolean meetsRequirement(TransportNetworkThroughput throughput);

}
