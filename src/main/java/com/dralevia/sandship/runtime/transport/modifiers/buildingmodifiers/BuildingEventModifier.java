/*
 * Increments the building's event counter when applied and decrements it on detach, so each
 * application adds exactly one and each detach takes one away. It has no settings of its own; set
 * only runs the base copy and the type check.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

/**
 * Keeps the building's event counter incremented while applied.
 */
public class BuildingEventModifier<DataModel extends BuildingModel> extends BuildingModifier<DataModel> {

    @Override
    public <T extends Component> T copy() {
        return (T) new BuildingEventModifier<DataModel>();
    }

    @Override
    public <T extends Component> T set(T modelComponent) {
        super.set(modelComponent);
        Component.compatibleModelCheck(modelComponent, this);

        BuildingEventModifier<DataModel> castComponent = (BuildingEventModifier<DataModel>) modelComponent;

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public void apply(DataModel dataModel) {
        super.apply(dataModel);
        dataModel.incrementEventCounter();
    }

    @Override
    public void detach(DataModel dataModel) {
        super.detach(dataModel);
        dataModel.decrementEventCounter();
    }
}
