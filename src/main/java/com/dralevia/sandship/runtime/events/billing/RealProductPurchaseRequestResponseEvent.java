/*
 * Event for the server's answer to a real-currency purchase, carrying the response packet, the
 * IPurchase, and price, order id and currency values set one by one. The nested SuccessFilter and
 * shouldPropagateToFirebase both read response.isSuccess, so the response must be set before the
 * event is fired, or either throws NullPointerException.
 */
package com.dralevia.sandship.runtime.events.billing;

import com.dralevia.sandship.runtime.billing.IPurchase;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;
import com.dralevia.sandship.runtime.net.http.packets.billing.RealCurrencyPurchaseResponsePacket;

public class RealProductPurchaseRequestResponseEvent extends Event implements FirebaseEvent {

	/**
	 * Usable as EventHandler's filter element, because it is a public static nested class with a
	 * default constructor that reflection can instantiate; listeners using it receive only
	 * successful responses.
	 */
	public static class SuccessFilter implements EventFilter<RealProductPurchaseRequestResponseEvent>{

		@Override public boolean shouldExecute (RealProductPurchaseRequestResponseEvent event) {
			return event.response.isSuccess();
		}
	}

	/**
	 * Only price and priceNumber are tagged for Firebase, as price and price_number; orderId and
	 * currency are not.
	 */
	@FirebaseField(fieldName = "price")
	private String price;
	private String orderId;
	private String currency;

	@FirebaseField(fieldName = "price_number")
	private float priceNumber;

	private RealCurrencyPurchaseResponsePacket response;
	private IPurchase purchaseObject;
	
	public RealCurrencyPurchaseResponsePacket getResponse () {
		return response;
	}

	public String getPrice () {
		return price;
	}

	public void setPrice (String price) {
		this.price = price;
	}

	public String getOrderId () {
		return orderId;
	}

	public void setOrderId (String orderId) {
		this.orderId = orderId;
	}

	public String getCurrency () {
		return currency;
	}

	public void setCurrency (String currency) {
		this.currency = currency;
	}

	public IPurchase getPurchaseObject () {
		return purchaseObject;
	}

	public void setPurchaseObject (IPurchase purchaseObject) {
		this.purchaseObject = purchaseObject;
	}
	
	public float getPriceNumber () {
		return priceNumber;
	}
	
	public void setPriceNumber (float priceNumber) {
		this.priceNumber = priceNumber;
	}

	public void setPurchaseResponse (RealCurrencyPurchaseResponsePacket response) {
		this.response = response;
	}

	/**
	 * Only response is cleared; price, priceNumber, orderId, currency and purchaseObject keep
	 * their values in a reused instance.
	 */
	@Override
	public void reset () {
		super.reset();
		this.response = null;
	}

	@Override
	public boolean shouldPropagateToFirebase () {
		return response.isSuccess();
	}
}
