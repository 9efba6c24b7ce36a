package com.dralevia.sandship.runtime.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method as an event handler, meaning that it's going to receive events
 * after the listener was properly registered in {@link com.dralevia.sandship.runtime.events.EventModule}
 * via {@link com.dralevia.sandship.runtime.events.EventModule#registerEventListener(EventListener)}.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {

    /**
     * NORMAL unless the annotation sets a priority explicitly.
     */
    EventPriority priority () default EventPriority.NORMAL;

    /**
     * The filter class is instantiated reflectively, so it needs an accessible no-arg constructor.
     */
    Class<? extends EventFilter> filter () default DEFAULT.class;

    /**
     * Default filter implementation.
     * This needs to be used since annotations can't have null values.
     */
    final class DEFAULT implements EventFilter<Event> {

        @Override
        public boolean shouldExecute (Event event) {
            // Accepts everything, so handlers without an explicit filter see all events.
            return true;
        }
    }
}
