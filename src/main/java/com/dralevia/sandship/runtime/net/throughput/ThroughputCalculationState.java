/*
 * States of a throughput calculation, reported in replies and result payloads.
 */
package com.dralevia.sandship.runtime.net.throughput;

public enum ThroughputCalculationState {
    REQUESTED,
    CALCULATING,
    COMPLETED,
    ERRORED,
    CANCELLED,
}
