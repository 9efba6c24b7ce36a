/*
 * Carries a material ID and an amount. set fills both together, and reset returns them to null and
 * zero after the base reset, so a reused instance starts empty.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class TransferMaterialToTemporaryEvent extends Event {
	private ComponentID materialId;
	private int amount;

	public TransferMaterialToTemporaryEvent () {
	}

	public ComponentID getMaterialId () {
		return materialId;
	}

	public int getAmount () {
		return amount;
	}

	public void set (ComponentID materialId, int amount) {
		this.materialId = materialId;
		this.amount = amount;
	}

	@Override
	public void reset() {
		super.reset();
		materialId = null;
		amount = 0;
	}
}
