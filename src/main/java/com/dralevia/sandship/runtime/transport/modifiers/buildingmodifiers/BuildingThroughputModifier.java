/*
 * Describes a throughput multiplier for either input or output, together with a material target.
 * Applying or detaching it does not write the multiplier anywhere. Instead, it clears the
 * controller's cached input modifiers or cached output modifiers, depending on `throughputType`,
 * which discards the cached modifiers on that side. Only the current multiplier, type and material
 * target are copied by `set`; the deprecated fields are not.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.transport.BuildingModifierController;
import com.dralevia.sandship.runtime.transport.ThroughputType;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

public class BuildingThroughputModifier<U extends BuildingModel> extends BuildingModifier<U> {

	/**
	 * Defaults to `1f`, so a freshly constructed modifier leaves throughput unscaled unless
	 * configured otherwise.
	 */
	@EditorProperty(description = "Throughput multipler", name = "Throughput multiplier")
	private float multiplier = 1f;
	/**
	 * Chooses which cache `apply` and `detach` flush: INPUT flushes the input cache, and any other
	 * value flushes the output cache.
	 */
	@EditorProperty(description = "Throughput type", name = "Throughput type")
	private ThroughputType throughputType = ThroughputType.INPUT;
	/**
	 * `set` copies into this instance's own `ModifierTarget` object rather than replacing the
	 * reference.
	 */
	@EditorProperty(description = "Modifier material target", name = "Material Target")
	private ModifierTarget materialTarget = new ModifierTarget();

	@Deprecated
	private boolean all = false;
	@Deprecated
	private Tags tags = new Tags();
	@Deprecated
	private Array<ComponentID> componentIDS = new Array<>();

	public BuildingThroughputModifier() {
	}

	public float getMultiplier() {
		return multiplier;
	}

	public ThroughputType getThroughputType() {
		return throughputType;
	}

	public ModifierTarget getMaterialTarget() {
		return materialTarget;
	}

	@Override
	public <T extends Component> T copy() {
		// The copy starts from defaults: a multiplier of `1f`, INPUT, and an empty target.
		return (T) new BuildingThroughputModifier<U>();
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);

		BuildingThroughputModifier otherComponent = (BuildingThroughputModifier) component;

		this.multiplier = otherComponent.multiplier;
		// The type must be copied before this modifier is applied, because it decides which cache
		// `apply` and `detach` clear.
		this.throughputType = otherComponent.throughputType;
		this.materialTarget.set(otherComponent.materialTarget);

		return (T) this;
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public void apply(U modelComponent) {
		super.apply(modelComponent);

		if (modelComponent.getTransportNetwork() == null) {
			return;
		}

		BuildingModifierController modifiersController = modelComponent.getTransportNetwork().getModifiersController();

		// Only the cache matching this modifier's type is cleared; the other side's cache is kept.
		if(getThroughputType() == ThroughputType.INPUT) {
		    // flush modifiers cache since there is a new one
		    modifiersController.getCachedInputModifiers().clear();
        } else {
		    modifiersController.getCachedOutputModifiers().clear();
        }
	}

	@Override
	public void detach(U modelComponent) {
		super.detach(modelComponent);

		if (modelComponent.getTransportNetwork() == null) {
			return;
		}

		BuildingModifierController modifiersController = modelComponent.getTransportNetwork().getModifiersController();

        // Detach reads the same type as `apply`, so changing `throughputType` between the two
        // calls would clear a different cache than the one apply cleared.
        if(getThroughputType() == ThroughputType.INPUT) {
            // flush modifiers cache since one was removed
            modifiersController.getCachedInputModifiers().clear();
        } else {
            modifiersController.getCachedOutputModifiers().clear();
        }
	}
}
