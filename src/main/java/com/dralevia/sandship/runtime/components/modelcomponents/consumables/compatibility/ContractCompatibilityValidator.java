/*
 * Checks that a contract consumable's slot is active and not already boosted, asking the contract
 * provider by slot number.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.compatibility;

import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ContractConsumableTarget;
import com.dralevia.sandship.runtime.controllers.IContractProvider;

public class ContractCompatibilityValidator
		implements CompatibilityValidator<ContractConsumableModel, ContractConsumableTarget> {

	private IContractProvider contractProvider;

	ContractCompatibilityValidator (IContractProvider contractProvider) {
		this.contractProvider = contractProvider;
	}

	@Override
	public ConsumableCompatibilityStatus getCompatibilityStatus (ContractConsumableModel contractConsumableModel,
																 ContractConsumableTarget consumableTarget) {
		// The slot comes from the model rather than the target, and it is 1 when the model left it
		// unset.
		int contractSlot = contractConsumableModel.getContractSlot();

		boolean slotActive = contractProvider.isSlotActive(contractSlot);

		// Activity is checked before boost, so an inactive slot reports CONTRACT_SLOT_NOT_ACTIVE
		// whatever its boost state.
		if (!slotActive) {
			return ConsumableCompatibilityStatus.CONTRACT_SLOT_NOT_ACTIVE;
		}
		boolean slotBoosted = contractProvider.isSlotBoosted(contractSlot);
		if(slotBoosted){
			return ConsumableCompatibilityStatus.CONTRACT_SLOT_BOOSTED;
		}
		return ConsumableCompatibilityStatus.VALID;
	}
}
