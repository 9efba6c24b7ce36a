/*
 * Building event pairing a building with an EditModeType mode, both filled by one set call.
 */
package com.dralevia.sandship.runtime.events.building;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.EditModeType;

public class ManipulationChangeEvent extends BaseBuildingEvent {

    /**
     * Null on a new instance and again after reset.
     */
    private EditModeType mode;

    public EditModeType getMode () {
        return mode;
    }

    public void set (EngineComponent<BuildingModel, BuildingView> building, EditModeType mode) {
        set(building);
        this.mode = mode;
    }

    /**
     * Runs the parent reset first, then clears mode, so getMode returns null until set is called
     * again.
     */
    @Override
    public void reset () {
        super.reset();
        mode = null;
    }
}
