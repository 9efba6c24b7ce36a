/*
 * Building event that pairs a building reference with one position and, unlike
 * FloorTileAppliedEvent, has no material ID. Its set stores the building through the parent before
 * the position.
 */
package com.dralevia.sandship.runtime.events.building.floortile;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class FloorTileRemovedEvent extends BaseBuildingEvent {

    private Position position;

    public Position getPosition() {
        return position;
    }

    /**
     * This overloads the inherited one-argument set, and that form does not touch position.
     */
    public void set(EngineComponent<BuildingModel, BuildingView> building, Position position) {
        super.set(building);
        this.position = position;
    }
}
