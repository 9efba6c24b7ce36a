/*
 * When the upgrade timer finishes, this levels up the building through the custom behaviour
 * resolved for its building type. It then obtains a pooled upgrade-complete event, fills it with
 * the building's reference and fires it, so listeners hear of the upgrade only after the level
 * change.
 */
package com.dralevia.sandship.runtime.job;

import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeCompleteEvent;

public class BuildingUpgradeJobTask extends JobTask<BuildingModel> {

	@Override
	public void execute() {
		getPlayerController().getBuildingCustomBehaviourResolver()
				.resolveCustomBehaviour(getJobTaskModel().buildingStats.getBuildingType())
				.levelUp(getJobTaskModel().getUniqueID());

		BuildingUpgradeCompleteEvent event = getEventModule().obtainFreeEvent(BuildingUpgradeCompleteEvent.class);
		event.set(getJobTaskModel().getEcReference());
		getEventModule().fireEvent(event);
	}
}
