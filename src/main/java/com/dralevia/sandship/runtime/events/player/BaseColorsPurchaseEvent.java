/*
 * Gives missing-resource purchases a separate event type while keeping the gem cost and materials
 * payload.
 */
package com.dralevia.sandship.runtime.events.player;

public class BaseColorsPurchaseEvent extends MissingResourcePurchaseEvent {

}
