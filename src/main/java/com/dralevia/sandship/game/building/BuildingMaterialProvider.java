/*
 * Keeps the owning building's material list in step with the materials this provider hands out:
 * each material obtained through get is appended to that list, and each freed material is removed
 * from it by identity before being passed back to the parent provider.
 */
package com.dralevia.sandship.game.building;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class BuildingMaterialProvider extends ClientMaterialProvider {

    private EngineComponent<BuildingModel, BuildingView> building;

    public BuildingMaterialProvider(EngineComponent<BuildingModel, BuildingView> buildingModelBuildingViewEngineComponent) {
        building = buildingModelBuildingViewEngineComponent;
    }

    @Override
    public EngineComponent<MaterialModel, MaterialView> get(ComponentID id) {
        EngineComponent<MaterialModel, MaterialView> materialEC = super.get(id);
        building.modelComponent.getMaterials().add(materialEC);
        return materialEC;
    }

    @Override
    public void free(EngineComponent<MaterialModel, MaterialView> ec) {
        // Removed before super.free, so the building no longer lists the material once it is
        // returned.
        building.modelComponent.getMaterials().removeValue(ec, true);
        super.free(ec);

    }
}
