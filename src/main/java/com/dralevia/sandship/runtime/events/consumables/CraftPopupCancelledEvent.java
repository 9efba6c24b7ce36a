/*
 * Event that carries no data beyond what Event provides.
 */
package com.dralevia.sandship.runtime.events.consumables;

import com.dralevia.sandship.runtime.events.Event;

public class CraftPopupCancelledEvent extends Event {
}
