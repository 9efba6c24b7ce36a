/*
 * Reports the outcome of a crafting attempt: a status, plus, on success, the crafted consumable,
 * its public seeds and a cooldown start time.
 */
package com.dralevia.sandship.runtime.net.http.packets.eventdata;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;

public class CraftedConsumableData extends EventPacketData {
	public enum CraftingStatus {
		SUCCESS,
		IN_COOL_DOWN,
	}

	private PayloadDataObjects.ConsumableData craftedConsumable;
	private Array<Integer> publicSeeds;
	private CraftingStatus craftingStatus;
	private long coolDownStartTime;

	public PayloadDataObjects.ConsumableData getCraftedConsumable() {
		return this.craftedConsumable;
	}

	public Array<Integer> getPublicSeeds() {
		return this.publicSeeds;
	}

	public CraftingStatus getCraftingStatus() {
		return this.craftingStatus;
	}

	public long getCoolDownStartTime() {
		return this.coolDownStartTime;
	}

	CraftedConsumableData() {

	}

	/**
	 * Used for a non-success result such as IN_COOL_DOWN: the consumable and seeds stay null and
	 * the cooldown start stays 0.
	 */
	public CraftedConsumableData(CraftingStatus craftingStatus) {
		this.craftingStatus = craftingStatus;
	}

	/**
	 * Always marks the result SUCCESS; the seeds array is stored by reference, not copied.
	 */
	public CraftedConsumableData(PayloadDataObjects.ConsumableData craftedConsumable, Array<Integer> publicSeeds, long coolDownStartTime) {
		this.craftedConsumable = craftedConsumable;
		this.publicSeeds = publicSeeds;
		this.craftingStatus = CraftingStatus.SUCCESS;
		this.coolDownStartTime = coolDownStartTime;
	}
}
