/*
 * Binds one listener to one event class, holding the EventRunner that delivers events to it, its
 * priority and its filter. callEvent hands the listener and event straight to the runner without
 * checking the filter or any flag, so the caller must consult getFilter, isDisabled and the firing
 * flags before calling it.
 */
package com.dralevia.sandship.runtime.events;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;

/**
 * This represents an internal registered listener that will listen to events with a
 * {@link #eventRunner} that gets called when an {@link Event} is fired up.
 * @see #callEvent(Event)
 * @see EventListener
 * @see #getEventPriority()
 * @see #getEventListener()
 */
public class RegisteredListener<T extends Event> {

	private final Class<T> event;

	private final EventModule.EventRunner eventRunner;
	private final EventListener eventListener;
	private final EventPriority eventPriority;
	private EventFilter<T> filter;

	/**
	 * Per-dispatch state changed only through the setters below; reset clears all three together.
	 */
	private boolean disabled;
	private boolean firing;
	private boolean firedThisIteration;

	public Class<T> getEvent () {
		return event;
	}

	public EventListener getEventListener () {
		return eventListener;
	}

	public EventPriority getEventPriority () {
		return eventPriority;
	}

	public EventFilter<T> getFilter () {
		return filter;
	}

	public boolean isFiring () {
		return firing;
	}

	public void setFiring (boolean firing) {
		this.firing = firing;
	}

	public boolean isDisabled () {
		return disabled;
	}

	public void setDisabled (boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isFiredThisIteration () {
		return firedThisIteration;
	}

	public void setFiredThisIteration (boolean firedThisIteration) {
		this.firedThisIteration = firedThisIteration;
	}

	/**
	 * Uses a filter instance the caller already holds, taken as a raw EventFilter.
	 */
	RegisteredListener (Class<T> event, EventModule.EventRunner eventRunner, EventListener eventListener, EventPriority priority, EventFilter filter) {
		this.event = event;
		this.eventRunner = eventRunner;
		this.eventListener = eventListener;
		this.eventPriority = priority;
		this.filter = filter;
	}

	/**
	 * Builds the filter from its class through libGDX reflection, matching the Class type of
	 * EventHandler's filter element; the class needs an accessible no-argument constructor, and a
	 * ReflectionException is rethrown as an unchecked GdxRuntimeException, so construction fails.
	 */
	RegisteredListener (Class<T> event, EventModule.EventRunner eventRunner, EventListener eventListener, EventPriority priority, Class<? extends EventFilter> c) {
		this.event = event;
		this.eventRunner = eventRunner;
		this.eventListener = eventListener;
		this.eventPriority = priority;
		try {
			this.filter = ClassReflection.newInstance(c);
		} catch (ReflectionException e) {
			throw new GdxRuntimeException(e);
		}
	}

	public void callEvent (Event event) {
		eventRunner.runEvent(this.eventListener, event);
	}

	/**
	 * Only the three state flags are cleared; the event class, runner, listener, priority and
	 * filter stay as built.
	 */
	public void reset () {
		this.firing = false;
		this.disabled = false;
		this.firedThisIteration = false;
	}
}
