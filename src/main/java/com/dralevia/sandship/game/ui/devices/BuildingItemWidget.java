/*
 * Shows a building as an ItemWidget tile and exposes it through SelectableWidget. The selectable
 * object is the whole building engine component rather than an ID. The tile keeps no selection
 * state, so isSelected always reports false and setSelected has no effect.
 */
package com.dralevia.sandship.game.ui.devices;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.ui.widgets.SelectableWidget;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class BuildingItemWidget extends ItemWidget<BuildingModel, BuildingView> implements SelectableWidget<EngineComponent<BuildingModel, BuildingView>> {
    /**
     * Passing the component to ItemWidget triggers rebuild, which for a BuildingModel fits the
     * icon, omits the name and adds the level label.
     */
    public BuildingItemWidget(EngineComponent<BuildingModel, BuildingView> buildingComponent) {
        super(buildingComponent);
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getObject() {
        return deviceEC;
    }

    @Override
    public Table getActor() {
        return this;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }
}
