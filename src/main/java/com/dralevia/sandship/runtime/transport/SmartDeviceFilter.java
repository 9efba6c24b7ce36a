/*
 * Serializable base type for filters that decide whether a material engine component passes.
 * Subclasses implement the test and copy(), which must return a separate filter with the same
 * settings.
 */
package com.dralevia.sandship.runtime.transport;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;

import java.io.Serializable;

public abstract class SmartDeviceFilter implements Serializable {

	private static final long serialVersionUID = -2078615314058590622L;

	/**
	 * Takes another filter but copies nothing, since this base class has no state.
	 */
	protected SmartDeviceFilter(SmartDeviceFilter other) {

	}
	public SmartDeviceFilter() {

	}

	public abstract boolean meetsRequirements(EngineComponent<MaterialModel, MaterialView> engineComponent);

	public abstract SmartDeviceFilter copy();
}
