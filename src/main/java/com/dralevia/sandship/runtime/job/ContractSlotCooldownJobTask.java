/*
 * Ties the shared job countdown to a contract-slot cooldown model, and execute takes no action.
 */
package com.dralevia.sandship.runtime.job;

import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;

public class ContractSlotCooldownJobTask extends JobTask <ContractSlotCooldownModel> {
	@Override
	public void execute () {

	}
}
