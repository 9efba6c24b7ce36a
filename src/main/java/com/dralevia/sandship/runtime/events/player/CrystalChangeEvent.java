/*
 * Gives crystal changes their own event type, reusing the inherited amount, cap and warehouse
 * fields.
 */
package com.dralevia.sandship.runtime.events.player;

public class CrystalChangeEvent extends ResourceChangeEvent {
}
