/*
 * Adapts one building model to the consumable target interface and answers every query from the
 * model last passed to setBuildingModel. A model must be set before any getter is called, because
 * each getter dereferences it.
 */
package com.dralevia.sandship.game.consumables.target;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.BuildingConsumableTarget;

public class BuildingConsumableClientTarget extends BuildingConsumableTarget {

    private BuildingModel buildingModel;

    /**
     * Reused buffer, so getActiveConsumables allocates nothing per call. Each call clears and
     * refills it, so a caller holding the returned array sees it change on the next call.
     */
    private Array<ComponentID> temp = new Array<>();

    /**
     * Returns this for chaining, and lets one instance be pointed at a different building.
     */
    public BuildingConsumableClientTarget setBuildingModel(BuildingModel buildingModel) {
        this.buildingModel = buildingModel;
        return this;
    }

    @Override
    public Array<ComponentID> getActiveConsumables() {
        // Clearing first drops the previous call's IDs. For example, a building with two active
        // consumables yields exactly their two component IDs, in the model's order.
        temp.clear();
        for (BuildingConsumableModel activeConsumableModel : buildingModel.getActiveBuildingConsumables()) {
            temp.add(activeConsumableModel.getComponentID());
        }
        return temp;
    }

    @Override
    public ComponentID getBuildingComponentID() {
        return buildingModel.getECComponentID();
    }

    @Override
    public String getBuildingUniqueID() {
        return buildingModel.getUniqueID();
    }

}
