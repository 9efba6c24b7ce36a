/*
 * Lists world event names as stopped, started and currently running, each in a string array that
 * starts empty.
 */
package com.dralevia.sandship.runtime.net.http.packets.eventdata;

import com.badlogic.gdx.utils.Array;

public class WorldEventData extends EventPacketData{
	private Array<String> stoppedEvents = new Array<>();
	private Array<String> startedEvents = new Array<>();
	private Array<String> currentEvents = new Array<>();

	public Array<String> getStoppedEvents() {
		return this.stoppedEvents;
	}

	public Array<String> getStartedEvents() {
		return this.startedEvents;
	}

	public Array<String> getCurrentEvents() {
		return this.currentEvents;
	}

	/**
	 * Only stopped and started events count, so a packet holding only current events returns
	 * false.
	 */
	public boolean hasEvents() {
		return stoppedEvents.size > 0 || startedEvents.size > 0;
	}

}
