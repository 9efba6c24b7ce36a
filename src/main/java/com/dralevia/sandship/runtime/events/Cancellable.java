/*
 * Contract exposing a cancelled flag alongside a murder method, both left to implementers.
 */
package com.dralevia.sandship.runtime.events;

public interface Cancellable {

	boolean isCancelled();

	void murder();

}
