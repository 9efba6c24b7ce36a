/*
 * Poolable event carrying the GameCurrencyPurchaseRequestResponsePacket of a failed purchase; the
 * packet is set through setPurchaseResponse and cleared by reset, so a reused instance holds no
 * stale response.
 */
package com.dralevia.sandship.runtime.events.billing;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestResponsePacket;

public class GameProductPurchaseFailedEvent extends Event {

	private GameCurrencyPurchaseRequestResponsePacket response;

	public GameCurrencyPurchaseRequestResponsePacket getResponse () {
		return response;
	}

	public void setPurchaseResponse (GameCurrencyPurchaseRequestResponsePacket response) {
		this.response = response;
	}

	@Override
	public void reset () {
		super.reset();
		this.response = null;
	}
}
