/*
 * Default level-up: finds the building by its unique id through the ship API and lets its model
 * raise the level and update its size in one call.
 */
package com.dralevia.sandship.game.building.custombehaviours;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.building.BuildingCustomBehaviour;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;

public class CommonBuildingBehaviour implements BuildingCustomBehaviour {
    @Override
    public void levelUp(String buildingID) {
        BuildingModel buildingModel = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingID).getBuilding().modelComponent;
        buildingModel.incrementLevelAndUpdateSize();
    }
}
