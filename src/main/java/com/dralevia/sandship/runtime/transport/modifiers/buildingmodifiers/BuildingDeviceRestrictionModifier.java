/*
 * Sets a cap on how many devices of one ID the building allows while applied, and clears it on
 * detach. apply passes the device ID and count to the building, and detach removes the restriction
 * by ID alone.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

/**
 * Restricts the number of devices of the given type in the building.
 */
public class BuildingDeviceRestrictionModifier<DataModel extends BuildingModel> extends BuildingModifier<DataModel> {


    /**
     * count defaults to 0 and deviceID to null until set or the editor fills them; apply passes
     * both on unchanged.
     */
    @EditorProperty(description = "Max limit", name = "count")
    int count;
    @EditorProperty(description = "Device ComponentID", name = "componentID")
    ComponentID deviceID;

    public ComponentID getDeviceID() {
        return deviceID;
    }

    public int getCount() {
        return count;
    }


    @Override
    public <T extends Component> T copy() {
        return (T) new BuildingDeviceRestrictionModifier<DataModel>();
    }

    @Override
    public <T extends Component> T set(T modelComponent) {
        super.set(modelComponent);
        Component.compatibleModelCheck(modelComponent, this);

        BuildingDeviceRestrictionModifier<DataModel> castComponent = (BuildingDeviceRestrictionModifier<DataModel>) modelComponent;

        this.deviceID = castComponent.deviceID;
        this.count = castComponent.count;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public void apply(DataModel dataModel) {
        super.apply(dataModel);

        dataModel.setDeviceRestrictionCount(deviceID, count);

    }

    @Override
    public void detach(DataModel dataModel) {
        super.detach(dataModel);

        // The call takes only the device ID, so the count given in apply plays no part in removal.
        dataModel.removeDeviceRestriction(deviceID);
    }
}
