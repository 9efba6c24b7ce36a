/*
 * Event with no fields of its own and no payload.
 */
package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.events.Event;

public class ResearchDataChangedEvent extends Event {
}
