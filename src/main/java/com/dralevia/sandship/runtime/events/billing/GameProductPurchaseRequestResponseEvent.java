/*
 * Poolable event carrying the GameCurrencyPurchaseRequestResponsePacket of a purchase request,
 * with the response field tagged for Firebase under the name sku.
 */
package com.dralevia.sandship.runtime.events.billing;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;
import com.dralevia.sandship.runtime.net.http.packets.billing.GameCurrencyPurchaseRequestResponsePacket;

public class GameProductPurchaseRequestResponseEvent extends Event implements FirebaseEvent {

	@FirebaseField(fieldName = "sku")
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

	/**
	 * Returns true without inspecting the response, so propagation is requested even while
	 * response is null, unlike the real-currency response event.
	 */
	@Override public boolean shouldPropagateToFirebase () {
		return true;
	}
}
