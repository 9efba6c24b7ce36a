package com.dralevia.sandship.runtime.events;

/**
 * Listener that has to be bound to a parent listener
 */
public interface ChildEventListener extends EventListener {
}
