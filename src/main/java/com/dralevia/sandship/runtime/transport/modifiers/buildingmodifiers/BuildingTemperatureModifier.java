/*
 * Carries an ambient-temperature value for a building. When the modifier is applied or detached,
 * it asks the transport network's modifier controller to set the ambient temperature or to reset
 * it to the default. Both calls are skipped when the building has no transport network.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

public class BuildingTemperatureModifier<U extends BuildingModel> extends BuildingModifier<U> {

	/**
	 * Defaults to `0f`; `set` copies it from another instance.
	 */
	@EditorProperty(description = "Temperature In Building", name = "AmbientBuildingTemperature")
	private float ambientBuildingTemperature = 0f;

	public BuildingTemperatureModifier() {
	}

	public float getAmbientBuildingTemperature() {
		return ambientBuildingTemperature;
	}

	@Override
	public <T extends Component> T copy() {
		// Returns a new instance that keeps the default temperature; `set` is what carries the
		// configured value across.
		return (T) new BuildingTemperatureModifier<U>();
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		// The compatibility check runs before the unchecked cast below reads the other component's
		// field.
		Component.compatibleModelCheck(component, this);

		ambientBuildingTemperature = ((BuildingTemperatureModifier) component).ambientBuildingTemperature;

		return (T) this;
	}

	@Override
	public void apply(U modelComponent) {
		super.apply(modelComponent);

		TransportNetwork transportNetwork = modelComponent.getTransportNetwork();
		if (transportNetwork == null) return;

		// The controller's setter takes no argument, so this method hands over no temperature
		// value itself.
		transportNetwork.getModifiersController().setAmbientTemperature();
	}

	@Override
	public void detach(U modelComponent) {
		super.detach(modelComponent);

		TransportNetwork transportNetwork = modelComponent.getTransportNetwork();
		if (transportNetwork == null) return;

		// Resetting happens after `super.detach`, which mirrors `apply`, where the superclass call
		// also comes first.
		transportNetwork.getModifiersController().setAmbientTemperatureToDefault();
	}
}
