/*
 * Event with no fields; receivers react to its type alone.
 */
package com.dralevia.sandship.runtime.events.utils;

import com.dralevia.sandship.runtime.events.Event;

public class RemoteConfigActivated extends Event {
}
