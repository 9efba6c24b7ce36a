/*
 * Editor-configurable consumable that targets one contract slot, holding the slot number and a
 * slot-cooldown flag. ConsumableCompatibility reads getContractSlot both to build the contract
 * target and, through ContractCompatibilityValidator, to ask the contract provider about that
 * slot.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.ConsumableModelType;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

@ComponentProperty (isAbstract = true)
public class ContractConsumableModel extends ConsumableModel {

	@EditorProperty (description = "Apply to Slot Cool down",
			name = "Apply to Slot Cool down")
	private boolean applyToSlotCooldown;

	// Zero here means unset, and getContractSlot turns it into slot 1.
	@EditorProperty (description = "Contract Slot", name = "Contract Slot")
	private int contractSlot;

	public boolean isApplyToSlotCooldown () {
		return applyToSlotCooldown;
	}

	// Copies the parent's state first, then runs the compatibility check, then copies the two
	// contract fields; the cast assumes other is a ContractConsumableModel.
	@Override
	public <T extends Component> T set (T other) {
		super.set(other);

		compatibleModelCheck(other, this);

		ContractConsumableModel otherConsumable = (ContractConsumableModel)other;
		contractSlot = otherConsumable.contractSlot;
		applyToSlotCooldown = otherConsumable.applyToSlotCooldown;

		return (T)this;
	}

	// Returns a blank instance with default field values; values are carried over only by set.
	@Override
	public <T extends Component> T copy () {
		return (T)new ContractConsumableModel();
	}

	@Override
	public <T extends Component> T init () {
		return super.init();
	}

	// Writes 1 back into the field when it is 0, so an unconfigured model reports and keeps slot 1
	// from then on; any other value, negatives included, is returned unchanged.
	public int getContractSlot () {
		if (contractSlot == 0) contractSlot = 1;
		return contractSlot;
	}

	@Override
	public ConsumableTargetType getTargetType () {
		return ConsumableTargetType.CONTRACT;
	}

	@Override
	public InternationalString getTypeName () {
		return ConsumableModelType.CONTRACT.getName();
	}
}
