/*
 * Level-up for puzzle buildings only increments the model's level by one. Unlike the common
 * behaviour it does not update the size, and unlike the defence behaviour it touches no timer or
 * widget.
 */
package com.dralevia.sandship.game.building.custombehaviours;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.building.BuildingCustomBehaviour;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class PuzzleBuildingBehaviour implements BuildingCustomBehaviour {
    @Override
    public void levelUp(String buildingID) {
        EngineComponent<BuildingModel, BuildingView> component = Sandship.API().Ship().getBuildingControllerByUniqueId(buildingID).getBuilding();
        // Reads the public model field directly instead of going through a getter.
        BuildingModel buildingModel = component.modelComponent;
        buildingModel.setLevel(buildingModel.getLevel()+1);
    }
}
