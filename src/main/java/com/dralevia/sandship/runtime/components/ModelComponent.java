/*
 * Abstract model-side component that holds a transient back-reference to its engine component,
 * which is not persisted; reset does nothing.
 */
package com.dralevia.sandship.runtime.components;

public abstract class ModelComponent extends Component {

	transient private EngineComponent ecReference;

	public EngineComponent getEcReference () {
		return ecReference;
	}

	public void setEcReference (EngineComponent ecReference) {
		this.ecReference = ecReference;
	}

	@Override
	public void reset () {

	}
}
