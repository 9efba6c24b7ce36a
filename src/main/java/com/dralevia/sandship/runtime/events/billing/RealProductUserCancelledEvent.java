/*
 * Data-free event for a purchase the user cancelled, always requesting propagation to Firebase.
 */
package com.dralevia.sandship.runtime.events.billing;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;

public class RealProductUserCancelledEvent extends Event implements FirebaseEvent {

	@Override public boolean shouldPropagateToFirebase () {
		return true;
	}
}
