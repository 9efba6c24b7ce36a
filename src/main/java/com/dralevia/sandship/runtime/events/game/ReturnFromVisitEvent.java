package com.dralevia.sandship.runtime.events.game;

import com.dralevia.sandship.runtime.events.Event;

/**
 * This event is dispatched when we return from a visit.
 */
public class ReturnFromVisitEvent extends Event {
}
