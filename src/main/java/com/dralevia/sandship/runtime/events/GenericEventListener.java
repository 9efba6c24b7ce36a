/*
 * Listener that declares, as a libGDX Array, the event classes it wants to receive.
 */
package com.dralevia.sandship.runtime.events;

import com.badlogic.gdx.utils.Array;

public interface GenericEventListener extends EventListener {

	Array<Class<? extends Event>> getEvents();

}
