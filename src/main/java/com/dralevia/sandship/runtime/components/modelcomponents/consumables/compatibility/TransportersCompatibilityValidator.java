/*
 * Blocks transporter consumables once the player's contract van count reaches the transporters
 * limit set in the global game settings.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.TransporterConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.TransporterConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.controllers.IPlayerController;

public class TransportersCompatibilityValidator
		implements CompatibilityValidator<TransporterConsumableModel, TransporterConsumableTarget> {

	private ComponentLibrary componentLibrary;
	private IPlayerController playerController;

	TransportersCompatibilityValidator (ComponentLibrary componentLibrary,
										IPlayerController playerController) {
		this.componentLibrary = componentLibrary;
		this.playerController = playerController;
	}

	@Override
	public ConsumableCompatibilityStatus getCompatibilityStatus (TransporterConsumableModel transporterConsumableModel,
																 TransporterConsumableTarget consumableTarget) {
		// The settings are fetched on every call under the fixed game-settings ID and cast to
		// GlobalGameSettings, so that ID must resolve to that type.
		ComponentID componentID = ComponentIDLibrary.ModelComponents.GAMESETTINGS;
		GlobalGameSettings gameSettings = (GlobalGameSettings)componentLibrary.modelReference(componentID);

		int transportersLimit = gameSettings.getTransportersLimit();

		int contractVans = playerController.getContractVans();
		// Strict comparison: with a limit of 5, four vans allow another transporter and five
		// report TRANSPORTERS_LIMIT_REACHED.
		boolean canAdd = contractVans < transportersLimit;
		if (!canAdd) {
			return ConsumableCompatibilityStatus.TRANSPORTERS_LIMIT_REACHED;
		}
		return ConsumableCompatibilityStatus.VALID;
	}
}
