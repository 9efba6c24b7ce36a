/*
 * Exercises EventModule dispatch with device focus events. Listeners are registered, events are
 * taken from the module with obtainFreeEvent and then fired, and handlers run by EventHandler
 * priority. A handler that calls murder stops the event before lower-priority handlers, and a
 * GenericEventListener receives every event class its getEvents names through one handler.
 */
package com.dralevia.sandship.runtime.events.device;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.GenericEventListener;
import org.junit.Test;

public class DeviceFocusedEventTest {

    public static class Blocker implements EventListener {
        /**
         * Set by the test between fires to choose whether the HIGH handler cancels the event.
         */
        boolean block;

        @EventHandler(priority = EventPriority.HIGH)
        public void onFocus(DeviceFocusedEvent event) {
            if (block) {
                // Cancelling here keeps Panel's LOWEST handler from running.
                event.murder();
            }
        }
    }

    public static class Panel implements EventListener {
        int focused;

        @EventHandler(priority = EventPriority.LOWEST)
        public void onFocus(DeviceFocusedEvent event) {
            focused++;
        }
    }

    @Test
    public void aCancelledFocusSkipsLowerListenersAndThePooledEventComesBackUncancelled() {
        EventModule events = new EventModule();
        Blocker blocker = new Blocker();
        Panel panel = new Panel();
        events.registerEventListener(blocker);
        events.registerEventListener(panel);

        blocker.block = true;
        // The first focus is cancelled, so panel.focused stays at 0.
        events.fireEvent(events.obtainFreeEvent(DeviceFocusedEvent.class));
        assertEquals(0, panel.focused);

        blocker.block = false;
        // This obtainFreeEvent may hand back the pooled event from the first fire; Panel being
        // reached shows the event no longer carries the earlier cancel.
        events.fireEvent(events.obtainFreeEvent(DeviceFocusedEvent.class));
        assertEquals(1, panel.focused);
    }

    public static class Watcher implements GenericEventListener {
        int seen;

        public Array<Class<? extends Event>> getEvents() {
            // Two event classes, so one fire of each must give two calls to onAny.
            return Array.with(DeviceFocusedEvent.class, DeviceUnFocusedEvent.class);
        }

        @EventHandler(priority = EventPriority.LOWEST)
        public void onAny(Event event) {
            seen++;
        }
    }

    @Test
    public void aGenericListenerHearsEachOfItsEventClassesOnce() {
        EventModule events = new EventModule();
        Watcher watcher = new Watcher();
        events.registerGenericEventListener(watcher);

        events.fireEvent(events.obtainFreeEvent(DeviceFocusedEvent.class));
        events.fireEvent(events.obtainFreeEvent(DeviceUnFocusedEvent.class));
        // Exactly two: each fire reaches onAny once, with no repeat for being registered under two
        // classes.
        assertEquals(2, watcher.seen);
    }
}
