/*
 * Abstract parent for the building events. It holds one building engine component, which
 * subclasses fill through set, often from their own wider set overloads, and read through
 * getBuilding or getBuildingID.
 */
package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseField;

public abstract class BaseBuildingEvent extends Event {

    /**
     * Tagged with FirebaseField under the name building. Being protected, it can be read directly
     * by subclasses in any package.
     */
    @FirebaseField(fieldName = "building")
    protected EngineComponent<BuildingModel, BuildingView> building;

    /**
     * Give back a {@link EngineComponent} that is the building.
     *
     * @return Building engine component
     */
    public EngineComponent<BuildingModel, BuildingView> getBuilding () {
        return building;
    }

    public void set (EngineComponent<BuildingModel, BuildingView> building ) {
        this.building = building;
    }

    /**
     * Requires set to have been called with a non-null building, because the field is dereferenced
     * without a check.
     */
    public ComponentID getBuildingID() {
        return building.getComponentID();
    }

}
