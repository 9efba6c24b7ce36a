/*
 * Building event whose getters read straight through the stored building's model component for the
 * model, its level and its ComponentID.
 */
package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;

public class BuildingUpgradeCompleteEvent extends BaseBuildingEvent {

    public BuildingModel getBuildingModel() {
        return getBuilding().getModelComponent();
    }

    public int getBuildingLevel() {
        return getBuilding().getModelComponent().getLevel();

    }

    /**
     * Takes the ID from the model component, whereas getBuildingID asks the engine component
     * itself. Like the other getters here, it needs the building to be set.
     */
    public ComponentID getComponentId() {
        return getBuilding().getModelComponent().getComponentID();
    }
    
}
