/*
 * Chest event for an open request, carrying only the inherited chest ID.
 */
package com.dralevia.sandship.runtime.events.player.chest;

public class ChestOpenRequestEvent extends BaseChestEvent {
	
	public ChestOpenRequestEvent () {
	}
}
