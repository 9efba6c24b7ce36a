/*
 * Base modifier component in which apply and detach do nothing and the reason is null, so
 * subclasses override only the hooks they need.
 */
package com.dralevia.sandship.runtime.transport.modifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;

@ComponentProperty(isAbstract = true)
public class AbstractModifier<T> extends ModelComponent implements Modifier<T> {

	@Override
	public <T extends Component> T copy() {
		// copy builds a new default-constructed instance rather than cloning this one, and the
		// generic cast is unchecked.
		return (T) new AbstractModifier();
	}

	@Override
	public <T extends Component> T set(T component) {
		return super.set(component);
	}

	@Override
	public void apply(T target) {
	}

	@Override
	public void detach(T target) {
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
