/*
 * Holds a spawn-rate multiplier for a building. `apply` calls the transport network's modifier
 * controller to set the spawn-rate multiplier, and `detach` calls it to reset the spawn step
 * multiplier to its default. Both calls are skipped if the building has no transport network.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

public class BuildingUnderwellModifier<U extends BuildingModel> extends BuildingModifier<U> {

	/**
	 * Has no initializer, so it reads as `0f` until `set` copies a value in.
	 */
	@EditorProperty(description = "Drifters spawn rate multiplier", name = "Spawn rate multiplier")
	private float spawnRateMultiplier;

	public BuildingUnderwellModifier() {
	}

	public float getSpawnRateMultiplier() {
		return spawnRateMultiplier;
	}

	@Override
	public <T extends Component> T copy() {
		// The returned instance is constructed without type arguments and keeps a multiplier of
		// `0f` until `set` runs.
		return (T) new BuildingUnderwellModifier();
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		// The check runs before the cast below, so the multiplier is copied only from a component
		// that has passed it.
		Component.compatibleModelCheck(component, this);

		BuildingUnderwellModifier otherComponent = (BuildingUnderwellModifier) component;
		this.spawnRateMultiplier = otherComponent.spawnRateMultiplier;

		return (T) this;
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public void apply(U modelComponent) {
		super.apply(modelComponent);

		TransportNetwork transportNetwork = modelComponent.getTransportNetwork();
		if (transportNetwork == null) {
			return;
		}

		// No multiplier is passed here; this method only guards on the network and forwards the
		// call.
		transportNetwork.getModifiersController().setSpawnRateMultiplier();
	}

	@Override
	public void detach(U modelComponent) {
		super.detach(modelComponent);

		TransportNetwork transportNetwork = modelComponent.getTransportNetwork();
		if (transportNetwork == null) {
			return;
		}

		// This reset runs after `super.detach`, in the same order as the set in `apply`.
		transportNetwork.getModifiersController().setSpawnStepMultiplierToDefault();
	}
}
