/*
 * Event with no fields, so its class is the whole signal.
 */
package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.events.Event;

public class ExitGameEvent extends Event {
}
