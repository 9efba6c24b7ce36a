package com.dralevia.sandship.runtime.events.ship;

import com.dralevia.sandship.runtime.events.Event;

/**
 * Event used to signal that ship stats have changed.
 */
public class ShipStatsChangedEvent extends Event {
}
