/*
 * Modifier for building models that passes itself to the building's transport network. apply
 * registers it with the network's modifiers controller, and detach removes it, both keyed by the
 * modifier's runtime class. When the building has no transport network, both calls do nothing.
 */
package com.dralevia.sandship.runtime.transport.modifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;

@ComponentProperty(isAbstract = true)
public class BuildingModifier<U extends BuildingModel> extends AbstractModifier<U> {

	@Override
	public <T extends Component> T copy() {
		return (T)new BuildingModifier();
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		// The compatibility check runs after the superclass set and is given both the incoming
		// component and this modifier.
		Component.compatibleModelCheck(component, this);
		return (T) this;
	}

	@Override
	public void apply(U model) {
		if(model.getTransportNetwork() != null) {
			// getClass() yields the concrete subclass, so each subclass is registered under its
			// own class rather than under BuildingModifier.
			model.getTransportNetwork().getModifiersController().applyModifier(this.getClass(), this);
		}
	}

	@Override
	public void detach(U model) {
		if(model.getTransportNetwork() != null) {
			model.getTransportNetwork().getModifiersController().removeModifier(this.getClass(), this);
		}
	}

	@Override
	public ModifierReason getReason() {
		return null;
	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}
}
