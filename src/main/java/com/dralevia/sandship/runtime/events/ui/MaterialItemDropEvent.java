/*
 * Building event that also records a target ComponentID and a drop Position. The set method fills
 * the inherited building part and both of its own fields in one call. The position object is
 * created once per event and refilled on each set call, while the id is stored by reference.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class MaterialItemDropEvent extends BaseBuildingEvent {


    private ComponentID componentIDWithMeta;
    private Position position;

    public MaterialItemDropEvent () {
        // Allocated once here. set fills it through setFrom instead of replacing the reference, so
        // this Position object stays owned by the event.
        position = new Position();
    }

    public ComponentID getComponentIDWithMeta () {
        return componentIDWithMeta;
    }

    public Position getPosition () {
        return position;
    }

    /**
     * Passes the building component to the inherited set overload first, then stores the target id
     * by reference and refills the owned position from the argument.
     */
    public void set (EngineComponent<BuildingModel, BuildingView> component, ComponentID targetComponentID, Position position) {
        set(component);
        this.componentIDWithMeta = targetComponentID;
        this.position.setFrom(position);
    }
}
