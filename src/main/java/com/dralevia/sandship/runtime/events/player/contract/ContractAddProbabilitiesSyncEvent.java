/*
 * Holds a map from integer keys to float probabilities. The map is created once with the event and
 * the getter returns that same object, so callers fill it in place.
 */
package com.dralevia.sandship.runtime.events.player.contract;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.dralevia.sandship.runtime.events.Event;

public class ContractAddProbabilitiesSyncEvent extends Event {
	
	private ObjectFloatMap<Integer> probabilities = new ObjectFloatMap<>();
	
	public ContractAddProbabilitiesSyncEvent () {
	}

	public ObjectFloatMap<Integer> getProbabilities () {
		return probabilities;
	}
}
