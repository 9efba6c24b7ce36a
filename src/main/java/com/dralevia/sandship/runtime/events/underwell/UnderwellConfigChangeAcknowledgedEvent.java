/*
 * Event with no fields; receivers react to its type alone.
 */
package com.dralevia.sandship.runtime.events.underwell;

import com.dralevia.sandship.runtime.events.Event;

public class UnderwellConfigChangeAcknowledgedEvent extends Event {
}
