/*
 * Model linking a camp slot to a building: it holds the ID of the building's engine component and
 * the blueprint resource describing its data. set fills both fields with the results of
 * ComponentID.clone and BlueprintResource.copy on the source's values, rather than assigning the
 * source's references. copy returns an empty instance for set to fill.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.camps;

import com.dralevia.sandship.runtime.components.BlueprintResource;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class CampBuildingModel extends ModelComponent {

    @ComponentIDType(componentType = EngineComponent.class)
    @EditorProperty( description = "building ID", name = "Building ID")
    private ComponentID buildingID = new ComponentID();

    @EditorProperty(description = "Building data", name = "Building data")
    public BlueprintResource buildingDataResource = new BlueprintResource();

    public ComponentID getBuildingID() {
        return buildingID;
    }

    public BlueprintResource getBuildingDataResource () {
        return buildingDataResource;
    }

    /**
     * Replaces the reference outright; a later set swaps it for a copy of another model's
     * resource.
     */
    public void setBuildingDataResource (BlueprintResource buildingDataResource) {
        this.buildingDataResource = buildingDataResource;
    }

    @Override
    public <T extends Component> T set (T other) {
        super.set(other);

        Component.compatibleModelCheck(other, this);

        CampBuildingModel set = (CampBuildingModel) other;



        // Reassigns buildingID rather than updating it in place, so this call leaves untouched any
        // ID object obtained earlier through getBuildingID.
        this.buildingID = ComponentID.clone(set.buildingID);

        this.buildingDataResource = set.buildingDataResource.copy();


        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new CampBuildingModel();
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }
}
