package com.dralevia.sandship.runtime.events;

import com.badlogic.gdx.utils.Pool;

/**
 * Main class for an event. Any event that's registered in the {@link EventModule} has
 * to be a subclass of this class.
 *
 * @see EventModule
 *
 */
public abstract class Event implements Pool.Poolable {

	/**
	 * Called when a pooled event is freed; subclasses clear their fields here.
	 */
	@Override
	public void reset() {
		// override if necessary
	}
}
