/*
 * Identifies one consumable by its component ID and by a separate unique string ID. reset clears
 * both to null after the base reset, so a reused instance starts empty.
 */
package com.dralevia.sandship.runtime.events.player.contract;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class ConsumableProcessEvent extends Event {

	private ComponentID consumableID;

	/**
	 * Kept apart from consumableID; each has its own setter, so either may still be null when the
	 * other is set.
	 */
	private String consumableUniqueID;

	public ComponentID getConsumableID () {
		return consumableID;
	}

	public void setConsumableID (ComponentID consumableID) {
		this.consumableID = consumableID;
	}

	public String getConsumableUniqueID () {
		return consumableUniqueID;
	}

	public void setConsumableUniqueID (String consumableUniqueID) {
		this.consumableUniqueID = consumableUniqueID;
	}

	@Override
	public void reset() {
		super.reset();
		consumableID = null;
		consumableUniqueID = null;
	}
}
