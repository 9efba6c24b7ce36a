/*
 * Event with no fields, so firing it is the entire signal.
 */
package com.dralevia.sandship.runtime.events.ship;

import com.dralevia.sandship.runtime.events.Event;

public class ShipReadyToUpgradeEvent extends Event {
}
