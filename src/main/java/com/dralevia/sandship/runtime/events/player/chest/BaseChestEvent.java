/*
 * Shared base for chest events. It holds the chest's component ID, which set stores and
 * getChestECID returns.
 */
package com.dralevia.sandship.runtime.events.player.chest;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public abstract class BaseChestEvent extends Event {
	
	private ComponentID chestECID;

	public ComponentID getChestECID () {
		return chestECID;
	}

	public void set(ComponentID chestECID) {
		this.chestECID = chestECID;
	}
}
