/*
 * Carries the building, the tile ID and the position involved in a tile drag. The three-argument
 * set refills every field in one call, and the getters only read them back.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class TileDraggingEvent extends BaseBuildingEvent {


    private Position position;
    private ComponentID tileIDWithMeta;

    public ComponentID getTileIDWithMeta() {
        return tileIDWithMeta;
    }

    public Position getPosition() {
        return position;
    }

    public void set(EngineComponent<BuildingModel, BuildingView> building,
                    ComponentID tileIDWithMeta, Position position) {
        set(building);
        this.tileIDWithMeta = tileIDWithMeta;
        this.position = position;
    }
}
