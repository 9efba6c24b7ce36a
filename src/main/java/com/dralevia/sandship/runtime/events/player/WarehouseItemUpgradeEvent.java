/*
 * Names the material whose warehouse item is upgraded, plus a flag that disables the backend
 * action. reset clears both after the base reset.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class WarehouseItemUpgradeEvent extends Event {

	private ComponentID materialID;
	/**
	 * Stays false unless setDisableBackendAction sets it, and reset puts it back to false.
	 */
	private boolean disableBackendAction;

	public ComponentID getMaterialID () {
		return materialID;
	}

	public boolean isDisableBackendAction () {
		return disableBackendAction;
	}

	public void setMaterial (ComponentID materialID) {
		this.materialID = materialID;
	}

	public void setDisableBackendAction (boolean disableBackendAction) {
		this.disableBackendAction = disableBackendAction;
	}

	@Override
	public void reset() {
		super.reset();
		disableBackendAction = false;
		materialID = null;
	}
}
