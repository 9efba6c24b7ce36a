/*
 * Event for a rejected real-currency purchase holding an int error response code, zero until set,
 * and always requesting Firebase propagation.
 */
package com.dralevia.sandship.runtime.events.billing;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class RealProductPurchaseRejectedEvent extends Event implements FirebaseEvent {

	private int errorResponseCode;

	public int getErrorResponseCode () {
		return errorResponseCode;
	}

	public void setErrorResponseCode (int errorResponseCode) {
		this.errorResponseCode = errorResponseCode;
	}

	@Override public boolean shouldPropagateToFirebase () {
		return true;
	}
}
