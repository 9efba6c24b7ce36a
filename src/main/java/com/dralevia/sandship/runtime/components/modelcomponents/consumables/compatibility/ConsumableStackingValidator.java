/*
 * Limits how many copies of the same consumable can be active on one target at once.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ConsumableTarget;

public class ConsumableStackingValidator
		implements CompatibilityValidator<ConsumableModel, ConsumableTarget> {
	@Override
	public ConsumableCompatibilityStatus getCompatibilityStatus (ConsumableModel consumableModel,
																 ConsumableTarget consumableTarget) {
		Iterable<ComponentID> activeConsumables = consumableTarget.getActiveConsumables();
		int count = 0;
		// Matches by component ID, so other consumables on the target do not count.
		for (ComponentID activeConsumable : activeConsumables) {
			if (activeConsumable.equals(consumableModel.getComponentID())) {
				count++;
			}
		}
		// With an apply limit of 2 and two matching IDs already active, count is 2 and a third use
		// is refused; a limit of 0 or below refuses every use.
		if(count >= consumableModel.getTargetApplyLimit()){
			return ConsumableCompatibilityStatus.STACKING_OVERFLOW;
		}
		return ConsumableCompatibilityStatus.VALID;
	}
}
