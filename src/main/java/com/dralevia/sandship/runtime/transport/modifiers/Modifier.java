/*
 * Contract for an effect applied to a target and later detached from it.
 */
package com.dralevia.sandship.runtime.transport.modifiers;

public interface Modifier<T> {

	void apply(T target);
	void detach(T target);

	ModifierReason getReason();

}
