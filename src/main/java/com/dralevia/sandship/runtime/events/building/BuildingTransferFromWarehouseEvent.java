/*
 * Building event pairing a building with a Position. Both are filled by one set call that takes
 * the position first, unlike the sibling overloads that take the building first.
 */
package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

/**
 * Transferring from warehouse
 */
public class BuildingTransferFromWarehouseEvent extends BaseBuildingEvent {

    /**
     * Package-private, so classes in this package can write it directly as well as through set.
     */
    Position position;

    public Position getPosition () {
        return position;
    }

    /**
     * Despite its name, buildingView is the whole engine component, and it is stored through the
     * parent set before the position.
     */
    public void set (Position position, EngineComponent<BuildingModel, BuildingView> buildingView) {
        set(buildingView);
        this.position = position;
    }
}
