/*
 * Modifier whose target is a transport network. apply, detach and reset do nothing and the reason
 * is null, so subclasses must supply any real behaviour.
 */
package com.dralevia.sandship.runtime.transport.modifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.transport.TransportNetwork;

@ComponentProperty(isAbstract = true)
public class TransportNetworkModifier extends AbstractModifier<TransportNetwork> {

	@Override
	public <T extends Component> T copy() {
		// copy builds a new default-constructed TransportNetworkModifier rather than cloning this
		// one, and the cast is unchecked.
		return (T) new TransportNetworkModifier();
	}

	@Override
	public <T extends Component> T set(T component) {
		return super.set(component);
	}

	@Override
	public void apply(TransportNetwork target) {

	}

	@Override
	public void detach(TransportNetwork target) {

	}

	@Override
	public ModifierReason getReason() {
		return null;
	}

	@Override
	public <T extends Component> T init() {
		return (T) this;
	}

	@Override
	public void reset() {

	}
}
