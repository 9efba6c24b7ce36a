/*
 * Carries the ID of the chest whose animation finished, through a plain getter and setter.
 */
package com.dralevia.sandship.runtime.events.player.contract;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class ChestAnimationFinishEvent extends Event {

	private ComponentID chestId;

	public ChestAnimationFinishEvent () {
	}

	public ComponentID getChestId () {
		return chestId;
	}

	public void setChestId (ComponentID chestId) {
		this.chestId = chestId;
	}

	/**
	 * Runs only the base reset, so chestId keeps its value until setChestId replaces it.
	 */
	@Override
	public void reset() {
		super.reset();
	}
}
