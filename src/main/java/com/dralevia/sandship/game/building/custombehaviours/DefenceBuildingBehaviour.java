/*
 * Level-up for defence buildings raises the model's level by one, then upgrades the building
 * controller's setup/reset timer and refreshes the defence info widget's timer. Unlike the common
 * behaviour, it does not update the size.
 */
package com.dralevia.sandship.game.building.custombehaviours;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.building.BuildingCustomBehaviour;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class DefenceBuildingBehaviour implements BuildingCustomBehaviour {
    @Override
    public void levelUp(String buildingID) {
        EngineComponent<BuildingModel, BuildingView> component = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingID).getBuilding();
        BuildingModel buildingModel = component.getModelComponent();
        buildingModel.setLevel(buildingModel.getLevel() + 1);

        // The controller is looked up again from the component fetched above, and this call comes
        // only after the level has been raised.
        Sandship.API().Ship().getBuildingController(component).getSetupResetManager().upgradeTimer();

        // The UI manager is found from the same model whose level was just changed.
        Sandship.API().UIController().UserInterface().getBuildingUIManager(buildingModel).getDefenceBuildingInfoWidget().updateTimer();
    }
}
