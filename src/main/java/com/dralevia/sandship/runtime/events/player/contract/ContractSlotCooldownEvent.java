/*
 * Carries one ContractSlotCooldownModel. set stores it and getModel returns the same object, so
 * changes made to the model show through the event.
 */
package com.dralevia.sandship.runtime.events.player.contract;

import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;
import com.dralevia.sandship.runtime.events.Event;

public class ContractSlotCooldownEvent extends Event {
	
	private ContractSlotCooldownModel model;
	
	public ContractSlotCooldownEvent () {
	}

	public ContractSlotCooldownModel getModel () {
		return model;
	}

	public void set(ContractSlotCooldownModel model) {
		this.model = model;
	}
}
