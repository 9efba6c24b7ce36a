/*
 * Base view for CampModel camps. set copies the wires skeleton from another CampView after the
 * inherited copy and the compatibility check. injectBuildingView is an empty hook that subclasses
 * override to bind building views.
 */
package com.dralevia.sandship.runtime.components.viewcomponents.camps;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.annotations.ViewCompatibility;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

@ViewCompatibility(compatibleRootModelClass = CampModel.class)
public class CampView extends ViewComponent<CampModel> {

	/**
	 * Deprecated, yet set still copies it between instances.
	 */
	@Deprecated
	private SkeletonView wires = new SkeletonView();

	@Override
	public <T extends Component> T copy() {
		// Returns a fresh CampView with defaults; state comes across only through set.
		return (T) new CampView();
	}

	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		compatibleModelCheck(other, this);

		// The cast throws ClassCastException if other is not a CampView.
		final CampView casted = (CampView) other;
		wires.set(casted.wires);

		return (T) this;
	}

	@Override
	public <T extends Component> T init() {
		super.init();
		return (T) this;
	}

	// Hook for subclasses; the base camp does nothing with injected buildings
	public void injectBuildingView (EngineComponent<BuildingModel, BuildingView> buildingEc) {

	}
}
