/*
 * Response statuses for throughput packets; OK is the only value.
 */
package com.dralevia.sandship.runtime.net.http.packets.throughput;

public enum ThroughputResponseStatus {
    OK
}
