package com.dralevia.sandship.runtime.transport;

/**
 * Adds nothing to TransportNetworkThroughput; only its type differs.
 */
public class SpecialEmptyThroughput extends TransportNetworkThroughput {
	/* Marker subclass with no behaviour of its own */
}
