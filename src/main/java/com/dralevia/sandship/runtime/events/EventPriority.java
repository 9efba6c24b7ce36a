package com.dralevia.sandship.runtime.events;

/**
 * Order in which listeners of one event run: the higher the value, the earlier. MONITOR runs
 * last, after every other listener has had its say, so it sees the outcome.
 */
public enum EventPriority {
	MONITOR(0),
	LOWEST(1),
	LOW(2),
	NORMAL(3),
	HIGH(4),
	HIGHEST(5);

	private final int priority;

	EventPriority (int priority) {
		this.priority = priority;
	}

	public int getPriority () {
		return priority;
	}
}
