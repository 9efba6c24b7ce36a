/*
 * Checks that a building consumable fits a chosen building. The building must accept the
 * consumable's modifier target, and the building's active consumables must be below its consumable
 * limit.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.BuildingConsumableTarget;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.ModifierTarget;

public class BuildingCompatibilityValidator
		implements CompatibilityValidator<BuildingConsumableModel, BuildingConsumableTarget> {
	private ComponentLibrary componentLibrary;

	BuildingCompatibilityValidator (ComponentLibrary componentLibrary) {
		this.componentLibrary = componentLibrary;
	}

	@Override
	public ConsumableCompatibilityStatus getCompatibilityStatus (BuildingConsumableModel model,
																 BuildingConsumableTarget buildingConsumableTarget) {

		ModifierTarget buildingTarget = model.getBuildingTarget();
		ComponentID buildingComponentID = buildingConsumableTarget.getBuildingComponentID();
		// Resolves the target's building ID through the component library to its engine instance
		// and casts that model to BuildingModel, so the ID must refer to a building.
		BuildingModel buildingModel = (BuildingModel) componentLibrary.engineReference(buildingComponentID).getModelComponent();

		boolean accepted = buildingTarget.isAcceptedBy(buildingModel);

		// Acceptance is checked before capacity, so an incompatible building reports
		// BUILDING_NOT_COMPATIBLE even when it is also full.
		if (!accepted) {
			return ConsumableCompatibilityStatus.BUILDING_NOT_COMPATIBLE;
		}

		int queueSize = buildingConsumableTarget.getActiveConsumables().size;
		int capacity = buildingModel.getBuildingStats().getConsumableLimit();
		// Counts every active consumable on the building, of any kind, against the limit: with a
		// limit of 3, three active gives overflow and two passes; a limit of 0 always overflows.
		if (queueSize >= capacity) {
			return ConsumableCompatibilityStatus.BUILDING_CONSUMABLES_OVERFLOW;
		}

		return ConsumableCompatibilityStatus.VALID;
	}
}
