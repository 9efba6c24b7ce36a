/*
 * Event for a failed real-currency purchase that pairs the IPurchase with the server's
 * RealCurrencyPurchaseResponsePacket and always requests Firebase propagation.
 */
package com.dralevia.sandship.runtime.events.billing;

import com.dralevia.sandship.runtime.billing.IPurchase;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseResponsePacket;

public class RealProductPurchaseFailedEvent extends Event implements FirebaseEvent {

	private IPurchase purchase;
	private RealCurrencyPurchaseResponsePacket response;

	public RealCurrencyPurchaseResponsePacket getResponse () {
		return response;
	}

	public IPurchase getPurchase () {
		return purchase;
	}

	/**
	 * Sets both values together; reset is not overridden, so a reused instance keeps them until
	 * the next setData call.
	 */
	public void setData (IPurchase purchase, RealCurrencyPurchaseResponsePacket response) {
		this.purchase = purchase;
		this.response = response;
	}

	@Override public boolean shouldPropagateToFirebase () {
		return true;
	}
}
