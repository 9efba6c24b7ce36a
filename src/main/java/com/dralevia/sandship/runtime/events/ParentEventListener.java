package com.dralevia.sandship.runtime.events;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

/**
 * {@link EventListener} that holds children {@link ChildEventListener} to proxy events to
 * and from them
 */
public abstract class ParentEventListener implements ChildEventListener {

	private static final Logger logger = LoggerFactory.getLogger(ParentEventListener.class);

	/**
	 * Array.add does no duplicate check, so a child added twice is registered twice.
	 */
	Array<ChildEventListener> children = new Array<>();

	/**
	 * Adds a new {@link ChildEventListener} for this {@link ParentEventListener}
	 *
	 * @param listener
	 */
	public void addChildListener(ChildEventListener listener) {
		children.add(listener);
	}

	public void removeChildListener(ChildEventListener listener) {
		// Compares by identity and removes only the first occurrence.
		children.removeValue(listener, true);
	}

	/**
	 * Goes through each one of its {@link #children} and registers them
	 * to the {@link EventModule}
	 * @param module the {@link EventModule} to register the listener to
	 */
	protected void onEventListenerActivated(EventModule module) {
		for (final ChildEventListener child : children) {
			module.registerEventListener(child);
		}
	}

	/**
	 * Goes through each one of its {@link #children} and de-registers them from
	 * the {@link EventModule}
	 *
	 * @param eventModule the {@link EventModule} to get the de-registration info from.
	 */
	protected void onEventListenerDeactivated(final EventModule eventModule) {
		for (final ChildEventListener child : children) {
			// Disable happens now; the actual deactivation is posted to the next frame on the
			// render thread.
			eventModule.deferredDisable(child);
			// Each runnable captures its own final child, so every child gets deactivated.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					eventModule.deactivate(child);
				}
			});

		}
	}

	/**
	 * Goes through each one of its {@link #children} and de-registers them from
	 * the {@link EventModule}. It also disables them and clears the children set.
	 *
	 * @param eventModule the {@link EventModule} to de-register the listener from.
	 */
	protected void onEventListenerDestroyed(final EventModule eventModule) {
		for (final ChildEventListener child : children) {
			eventModule.deferredDisable(child);
			// While the module is firing, removal is posted to a later frame; otherwise it happens
			// immediately.
			if(eventModule.isFire()) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						eventModule.removeEventListener(child);
					}
				});
			} else {
				eventModule.removeEventListener(child);
			}
		}
		// Safe to clear now because each posted runnable already captured its child.
		children.clear();
	}
}
