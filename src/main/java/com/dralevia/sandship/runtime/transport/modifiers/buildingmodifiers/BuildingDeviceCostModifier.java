/*
 * Raises the building's default device price multiplier by a fixed amount while applied and lowers
 * it by the same amount on detach. The change is additive, so stacked modifiers sum: from 1.0, two
 * modifiers of 0.5 give 2.0, and detaching one returns 1.5. It writes to the building itself and
 * needs no transport network.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

public class BuildingDeviceCostModifier<DataModel extends BuildingModel> extends BuildingModifier<DataModel> {


    /**
     * Added to the building's value rather than multiplied into it; the default of 1 adds a full
     * unit.
     */
    @EditorProperty(description = "multiplier for device cost", name = "cost multiplier")
    float multiplier = 1;


    public float getMultiplier() {
        return multiplier;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new BuildingDeviceCostModifier<DataModel>();
    }

    @Override
    public <T extends Component> T set(T modelComponent) {
        super.set(modelComponent);
        Component.compatibleModelCheck(modelComponent, this);

        BuildingDeviceCostModifier<DataModel> castComponent = (BuildingDeviceCostModifier<DataModel>) modelComponent;

        this.multiplier = castComponent.multiplier;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public void apply(DataModel dataModel) {
        super.apply(dataModel);

        // Reads then writes the current value, so the result includes every modifier applied
        // before; detach must see the same multiplier to restore it.
        dataModel.setDefaultDevicePriceMult(dataModel.getDefaultDevicePriceMult() +  multiplier);
    }

    @Override
    public void detach(DataModel dataModel) {
        super.detach(dataModel);

        dataModel.setDefaultDevicePriceMult(dataModel.getDefaultDevicePriceMult() -  multiplier);
    }
}
