/*
 * Data-free event for a pending real-currency purchase that always asks to be propagated to
 * Firebase.
 */
package com.dralevia.sandship.runtime.events.billing;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class RealProductPurchasePendingEvent extends Event implements FirebaseEvent {

	@Override public boolean shouldPropagateToFirebase () {
		return true;
	}
}
