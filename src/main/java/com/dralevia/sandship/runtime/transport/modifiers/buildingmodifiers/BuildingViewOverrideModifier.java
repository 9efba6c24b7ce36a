/*
 * Lets a building model request that a different view component be used for it. On non-server
 * runtimes, `apply` and `detach` each obtain a `BuildingViewOverrideEvent`, fill in the target
 * building and this modifier, and fire it with `applied` set to true or false. On the server,
 * neither method does anything beyond the superclass call.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.ship.BuildingViewOverrideEvent;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

public class BuildingViewOverrideModifier<U extends BuildingModel> extends BuildingModifier<U> {

	/**
	 * The annotation restricts this ID to `BuildingView` components in the editor.
	 */
	@ComponentIDType(componentType = BuildingView.class)
	@EditorProperty(description = "View to use for override", name = "ViewComponent")
	private ComponentID viewComponentID = new ComponentID();

	public BuildingViewOverrideModifier() {
	}

	public ComponentID getViewComponentID() {
		return viewComponentID;
	}

	@Override
	public <T extends Component> T copy() {
		// The new instance gets a fresh, empty `ComponentID`; `set` supplies the configured one.
		return (T) new BuildingViewOverrideModifier<U>();
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);

		// This assigns the reference itself, so after `set` both modifiers hold the same
		// `ComponentID` object, and a change through one is seen through the other.
		viewComponentID = ((BuildingViewOverrideModifier) component).viewComponentID;

		return (T) this;
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public void apply(U modelComponent) {
		super.apply(modelComponent);

		// The event is fired only when not running as the server, since the server path makes no
		// view changes here.
		if (!SandshipRuntime.isServer) {
			BuildingViewOverrideEvent buildingViewOverrideEvent =
					SandshipRuntime.Events.obtainFreeEvent(BuildingViewOverrideEvent.class);
			// The event carries this modifier itself rather than just the ID, so whoever handles
			// it reads `getViewComponentID()` from the modifier.
			buildingViewOverrideEvent.setTargetBuilding(modelComponent);
			buildingViewOverrideEvent.setModifier(this);
			buildingViewOverrideEvent.setApplied(true);
			SandshipRuntime.Events.fireEvent(buildingViewOverrideEvent);
		}
	}

	@Override
	public void detach(U modelComponent) {
		super.detach(modelComponent);

		if (!SandshipRuntime.isServer) {
			BuildingViewOverrideEvent buildingViewOverrideEvent =
					SandshipRuntime.Events.obtainFreeEvent(BuildingViewOverrideEvent.class);
			buildingViewOverrideEvent.setTargetBuilding(modelComponent);
			buildingViewOverrideEvent.setModifier(this);
			// `applied` is false here, so handlers can tell a removal apart from an application of
			// the same modifier.
			buildingViewOverrideEvent.setApplied(false);
			SandshipRuntime.Events.fireEvent(buildingViewOverrideEvent);
		}
	}
}
