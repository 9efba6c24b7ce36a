package com.dralevia.sandship.runtime.events;

/**
 * Represents an event listener that will receive events if it's registered into an {@link EventModule}.
 *
 */
public interface EventListener {

}
