/*
 * Research reward that unlocks one building. buildingId names an engine component of BuildingModel
 * type, and unlock hands this object to a BuildingUnlockResearchEvent and fires it through the
 * event module. set copies buildingId from another BuildingUnlock after the base class copies the
 * icon.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.research.BuildingUnlockResearchEvent;

public class BuildingUnlock extends ResearchUnlock {

    /**
     * Annotated as the ID of an EngineComponent whose model is a BuildingModel. It is null until
     * assigned, since it has no initial value.
     */
    @ComponentIDType(componentType = EngineComponent.class, modelComponentType = BuildingModel.class)
    @EditorProperty(description = "Building EC to unlock", name = "Building")
    public ComponentID buildingId;

    public ComponentID getBuildingId () {
        return buildingId;
    }

    public void setBuildingId (ComponentID buildingId) {
        this.buildingId = buildingId;
    }

    @Override
    public <T extends Component> T copy () {
        BuildingUnlock buildingUnlock = new BuildingUnlock();
        return (T) buildingUnlock;
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        BuildingUnlock buildingUnlock = (BuildingUnlock)component;
        buildingId = buildingUnlock.getBuildingId();
        return (T) this;
    }

    @Override
    public void unlock (EventModule events) {
        super.unlock(events);
        BuildingUnlockResearchEvent event = events.obtainFreeEvent(BuildingUnlockResearchEvent.class);
        // set has to come before fireEvent so that listeners receive this unlock's buildingId with
        // the event.
        event.set(this);
        events.fireEvent(event);
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }
}
