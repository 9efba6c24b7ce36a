/*
 * Allows a consumable only when its compatible world events match the game events currently
 * running.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility;

import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ConsumableTarget;

public class EventCompatibilityValidator
	implements CompatibilityValidator<ConsumableModel, ConsumableTarget>{

	private final ConsumableCompatibility.GameEventsProvider provider;

	public EventCompatibilityValidator (ConsumableCompatibility.GameEventsProvider provider) {
		this.provider = provider;
	}

	@Override
	public ConsumableCompatibilityStatus
	getCompatibilityStatus (ConsumableModel consumableModel, ConsumableTarget consumableTarget) {
		// Events are read from the provider on every call, so the result follows the events
		// running at check time, not at construction.
		if (consumableModel.getCompatibleWorldEvents().isCompatibleWithAny(provider.getCurrentGameEvents())) {
			return ConsumableCompatibilityStatus.VALID;
		}
		return ConsumableCompatibilityStatus.NO_COMPATIBLE_EVENT_RUNNING;
	}
}
