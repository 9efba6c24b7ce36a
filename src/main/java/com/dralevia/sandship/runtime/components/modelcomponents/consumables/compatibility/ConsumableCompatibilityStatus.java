/*
 * Outcome of one compatibility check: VALID, or the first reason a consumable cannot be used, with
 * each constant carrying a readable message.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility;

public enum ConsumableCompatibilityStatus {

	VALID("valid"),
	STACKING_OVERFLOW("Consumable has reached its limit"),
	BUILDING_NOT_COMPATIBLE("Building is not compatible with this consumable"),
	BUILDING_CONSUMABLES_OVERFLOW("Maximum amount of consumable for this building reached"),
	CONTRACT_SLOT_NOT_ACTIVE("Contract slot for consumable is not active"),
	CONTRACT_SLOT_BOOSTED("Contract slot already boosted"),
	TRANSPORTERS_LIMIT_REACHED("Transporters limit reached"),
	NO_COMPATIBLE_EVENT_RUNNING("Must have a compatible event running");

	/**
	 * Set once per constant by the constructor and returned unchanged by getStatusMessage.
	 */
	private String statusMessage;

	public String getStatusMessage () {
		return statusMessage;
	}

	ConsumableCompatibilityStatus (String statusMessage) {
		this.statusMessage = statusMessage;
	}




}
