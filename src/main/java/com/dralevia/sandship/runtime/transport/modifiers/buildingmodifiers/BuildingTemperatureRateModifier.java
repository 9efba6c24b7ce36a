/*
 * Holds a rate multiplier for ambient building temperature. `apply` and `detach` tell the
 * transport network's modifier controller to set the building temperature rate or to restore its
 * default. Neither does anything when the building has no transport network.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

public class BuildingTemperatureRateModifier<U extends BuildingModel> extends BuildingModifier<U> {

	/**
	 * Has no initializer, so it is `0f` until `set` copies a value in.
	 */
	@EditorProperty(description = "Ambient Temperature Rate Multiplier", name = "AmbientTemperatureRateMultiplier")
	private float ambientTemperatureRateMultiplier;

	public BuildingTemperatureRateModifier() {
	}

	public float getAmbientTemperatureRateMultiplier() {
		return ambientTemperatureRateMultiplier;
	}

	@Override
	public <T extends Component> T copy() {
		// The new instance starts with a multiplier of `0f`; `set` must follow to copy the
		// configured multiplier.
		return (T) new BuildingTemperatureRateModifier<U>();
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		// The compatibility check precedes the unchecked cast, so the field is read only after the
		// component has been checked.
		Component.compatibleModelCheck(component, this);

		ambientTemperatureRateMultiplier = ((BuildingTemperatureRateModifier) component).ambientTemperatureRateMultiplier;

		return (T) this;
	}

	@Override
	public void apply(U modelComponent) {
		super.apply(modelComponent);

		TransportNetwork transportNetwork = modelComponent.getTransportNetwork();
		if (transportNetwork == null) return;
		// The no-argument call passes no multiplier from here; only the order with `super.apply`
		// and the null guard is handled in this class.
		transportNetwork.getModifiersController().setBuildingTemperatureRate();
	}

	@Override
	public void detach(U modelComponent) {
		super.detach(modelComponent);

		TransportNetwork transportNetwork = modelComponent.getTransportNetwork();
		if (transportNetwork == null) return;

		// Resetting to the default happens whether or not another rate modifier is still present;
		// this method does not check for one.
		transportNetwork.getModifiersController().setBuildingTemperatureRateToDefault();
	}
}
