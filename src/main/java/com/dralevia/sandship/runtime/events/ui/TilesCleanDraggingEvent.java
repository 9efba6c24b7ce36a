/*
 * Carries a building and a position for a clean-dragging notification; set stores both, and
 * getPosition reads the position back.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class TilesCleanDraggingEvent extends BaseBuildingEvent {

    private Position position;

    public Position getPosition() {
        return position;
    }

    public void set(EngineComponent<BuildingModel, BuildingView> building,
                    Position position) {
        // Passes the building to the inherited set before keeping the position reference as given.
        super.set(building);
        this.position = position;
    }
}
