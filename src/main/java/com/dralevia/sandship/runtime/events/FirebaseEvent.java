/*
 * Lets each event instance report whether it should be propagated to Firebase.
 */
package com.dralevia.sandship.runtime.events;

public interface FirebaseEvent {

	boolean shouldPropagateToFirebase();

}
