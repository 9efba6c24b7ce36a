package com.dralevia.sandship.runtime.events;

/**
 * Represents a filter that will be used to filter {@link Event}s on a per-listener basis.
 * Can be used in conjunction with {@link ParentEventListener}
 * in order to guarantee that a specific child won't receive an event if it's filtered out.
 *
 */
public interface EventFilter<T extends Event> {

    /**
     * Return false to keep this event from reaching the handler it guards.
     */
    boolean shouldExecute (T event);

}
