/*
 * Reports a change to one trophy: set stores its ID, the change amount and the new count in one
 * call, and the getters read them back.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class TrophyChangeEvent extends Event {
	
	private ComponentID trophyID;
	private int diff;
	private int newCount;

	public TrophyChangeEvent () {
	}

	public int getDiff () {
		return diff;
	}

	public int getNewCount () {
		return newCount;
	}

	public ComponentID getTrophyID () {
		return trophyID;
	}

	public void set(ComponentID trophyID, int diff, int newCount) {
		this.trophyID = trophyID;
		this.diff = diff;
		this.newCount = newCount;
	}
}
