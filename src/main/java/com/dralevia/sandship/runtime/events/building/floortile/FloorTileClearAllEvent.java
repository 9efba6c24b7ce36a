/*
 * Building event that carries only the inherited building reference and adds no fields of its own.
 */
package com.dralevia.sandship.runtime.events.building.floortile;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class FloorTileClearAllEvent extends BaseBuildingEvent {
    /**
     * The override adds no behaviour; it only passes the building on to the parent set.
     */
    @Override
    public void set(EngineComponent<BuildingModel, BuildingView> building) {
        super.set(building);
    }
}
