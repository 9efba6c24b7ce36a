/*
 * Building event that records a tiled material placed at a position on a building. The
 * three-argument set stores the building through the parent first and then the material ID and the
 * position, which the getters return to listeners.
 */
package com.dralevia.sandship.runtime.events.building.floortile;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class FloorTileAppliedEvent extends BaseBuildingEvent {

    private ComponentID tiledMaterialID;
    private Position position;

    public ComponentID getTiledMaterialID() {
        return tiledMaterialID;
    }

    public Position getPosition() {
        return position;
    }

    /**
     * This overloads the inherited set instead of overriding it, so calling only set(building)
     * leaves the material ID and the position fields as they were.
     */
    public void set(EngineComponent<BuildingModel, BuildingView> building, ComponentID tiledMaterialID, Position position) {
        super.set(building);
        this.tiledMaterialID = tiledMaterialID;
        this.position = position;
    }
}
