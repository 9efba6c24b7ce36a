/*
 * Carries one slot index. reset puts it back to zero after the base reset, so zero is also what an
 * unset event reports.
 */
package com.dralevia.sandship.runtime.events.player.contract;

import com.dralevia.sandship.runtime.events.Event;

public class ContractSlotActivatedEvent extends Event {

	private int slotIndex;

	public ContractSlotActivatedEvent () {
	}

	public int getSlotIndex () {
		return slotIndex;
	}

	public void setSlotIndex (int slotIndex) {
		this.slotIndex = slotIndex;
	}

	@Override
	public void reset() {
		super.reset();
		slotIndex = 0;
	}
}
