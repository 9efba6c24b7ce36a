/*
 * Material filter that passes a component only when its ComponentID equals a chosen target ID.
 * Lombok supplies accessors, and copy() returns an independent filter through the copy
 * constructor.
 */
package com.dralevia.sandship.runtime.transport;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;

import lombok.Data;

@Data
public class SmartDeviceComponentFilter extends SmartDeviceFilter {

	ComponentID targetComponentID;

	public SmartDeviceComponentFilter(SmartDeviceComponentFilter other) {
		// The copy shares the same ComponentID reference as the original.
		targetComponentID = other.getTargetComponentID();
	}

	public SmartDeviceComponentFilter() {

	}

	@Override
	public boolean meetsRequirements(EngineComponent<MaterialModel, MaterialView> engineComponent) {

		// Matching uses ComponentID.equals, so two components with equal IDs both pass.
		return engineComponent.getComponentID().equals(targetComponentID);
	}

	@Override
	public SmartDeviceFilter copy() {
		return new SmartDeviceComponentFilter(this);
	}
}
