/*
 * Lets a caller fetch a building as one engine component that pairs its BuildingModel with its
 * BuildingView.
 */
package com.dralevia.sandship.runtime.events;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public interface BuildingProvider {

	EngineComponent<BuildingModel, BuildingView> getBuilding();

}
