/*
 * Event naming a building only by ComponentID. It extends Event directly, so unlike the
 * BaseBuildingEvent subclasses it holds no engine component.
 */
package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class BuildingUnlockEvent extends Event {

    private ComponentID buildingComponentID;

    public ComponentID getBuildingComponentID () {
        return buildingComponentID;
    }

    public void set (ComponentID buildingComponentID) {
        this.buildingComponentID = buildingComponentID;
    }

}
