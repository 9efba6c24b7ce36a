/*
 * Building event that adds a Rectangle segment. A single set call stores the building through the
 * parent and then stores the segment.
 */
package com.dralevia.sandship.runtime.events.building;

import com.badlogic.gdx.math.Rectangle;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class BuildingActivateSegmentEvent extends BaseBuildingEvent {

    /**
     * Holds the given Rectangle reference without copying it, so later changes to that rectangle
     * show through getSegment.
     */
    private Rectangle segment;

    public Rectangle getSegment () {
        return segment;
    }

    public void set (EngineComponent<BuildingModel, BuildingView> building, Rectangle segment) {
        super.set(building);
        this.segment = segment;
    }
}
