/*
 * Base class for scripted cinematics. start registers the instance for events, then runs reset and
 * then startCinematic. completeCinematic ends a run: it queues removal of the listener, calls the
 * optional completion callback and fires a CinematicCompleteEvent tagged with getID. Any
 * PlayerPanicEvent received while registered is routed to skip.
 */
package com.dralevia.sandship.game.cinematics;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.camp.CampCustomEvent;
import com.dralevia.sandship.runtime.events.game.PlayerPanicEvent;
import com.dralevia.sandship.runtime.events.render.CinematicCompleteEvent;

public abstract class Cinematic implements EventListener {

	protected CompletionListener completionListener;

	public Cinematic(CompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public Cinematic () {

	}

	public void start () {
		Sandship.API().Events().registerEventListener(this);
		reset();
		startCinematic();
	}

	protected abstract void reset ();

	protected abstract void startCinematic ();

	/**
	 * The callback runs before the complete event is fired. It may be null, as it is with the
	 * no-argument constructor.
	 */
	protected void completeCinematic () {
		Sandship.API().Events().deferredDisable(this);
		if (completionListener != null) {
			completionListener.onComplete();
		}
		fireCompleteEvent();
	}

	public void fireCompleteEvent () {
		CinematicCompleteEvent cinematicCompleteEvent = Sandship.API().Events().obtainFreeEvent(CinematicCompleteEvent.class);
		cinematicCompleteEvent.setCinematicID(getID());
		Sandship.API().Events().fireEvent(cinematicCompleteEvent);
	}

	@EventHandler
	public void onPlayerPanicEvent (PlayerPanicEvent panicEvent) {
		skip();
	}

	public abstract int getID ();

	public abstract void skip ();

	/**
	 * Fires a CampCustomEvent, taken from the event system, that carries only the given name.
	 */
	protected void sendXMLEvent (String eventName) {
		CampCustomEvent event = Sandship.API().Events().obtainFreeEvent(CampCustomEvent.class);
		event.set(eventName);
		Sandship.API().Events().fireEvent(event);
	}

	public interface CompletionListener {
		void onComplete ();
	}

}
