package com.dralevia.sandship.runtime.transport;

/**
 * Two constants separating input throughputs from output throughputs.
 */
public enum ThroughputType {
	INPUT,
	OUTPUT
}
