/*
 * Describes one transfer of a material amount out of a warehouse. set fills all four fields and
 * reset clears them. Only the material ID and the amount carry Firebase field names. The event is
 * reported to Firebase only when it marks a deletion.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;
import com.dralevia.sandship.runtime.transport.WarehouseType;

public class SingleTransferResourceEvent extends Event implements FirebaseEvent {
	@FirebaseField(fieldName = "material_id")
	private ComponentID materialID;

	@FirebaseField(fieldName = "amount")
	private int amount;

	/**
	 * This field has no FirebaseField annotation, unlike the two above, so the source warehouse is
	 * not among the named Firebase fields.
	 */
	private WarehouseType fromWarehouse;

	boolean isDelete;

	public ComponentID getMaterialID () {
		return materialID;
	}

	public int getAmount () {
		return amount;
	}

	public WarehouseType getFromWarehouse () {
		return fromWarehouse;
	}

	public boolean isDelete () {
		return isDelete;
	}

	public void set (ComponentID materialID, int amount, WarehouseType fromWarehouse, boolean isDelete) {
		this.materialID = materialID;
		this.amount = amount;
		this.fromWarehouse = fromWarehouse;
		this.isDelete = isDelete;
	}

	@Override
	public void reset() {
		super.reset();
		materialID = null;
		amount = 0;
		fromWarehouse = null;
		isDelete = false;
	}

	/**
	 * Returns the delete flag, so a transfer that is not a deletion is not propagated.
	 */
	@Override
	public boolean shouldPropagateToFirebase () {
		return isDelete;
	}
}
