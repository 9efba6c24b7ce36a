/*
 * One check of a consumable model against its target, typed per model and target pair; in
 * ConsumableCompatibility any result other than VALID ends the chain.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility;

import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ConsumableTarget;

public interface CompatibilityValidator<T extends ConsumableModel, U extends ConsumableTarget> {
	ConsumableCompatibilityStatus getCompatibilityStatus (T consumableModel, U consumableTarget);
}
