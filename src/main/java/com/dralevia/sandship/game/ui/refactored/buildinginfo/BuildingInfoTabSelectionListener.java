/*
 * Lets a page refresh itself from a building's engine component when the building info dialog
 * selects that page.
 */
package com.dralevia.sandship.game.ui.refactored.buildinginfo;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public interface BuildingInfoTabSelectionListener {
    void updateFromData(EngineComponent<BuildingModel, BuildingView> buildingEC);
}
