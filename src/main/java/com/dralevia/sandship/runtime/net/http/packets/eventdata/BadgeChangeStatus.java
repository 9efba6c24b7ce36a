package com.dralevia.sandship.runtime.net.http.packets.eventdata;

/**
 * Reports whether the requested badge change went through, and the badge now set.
 */
public class BadgeChangeStatus extends EventPacketData {
	private boolean success;
	private String newBadge;


	public boolean isSuccess() {
		return this.success;
	}

	public String getNewBadge() {
		return this.newBadge;
	}


	public BadgeChangeStatus() {

	}

	public BadgeChangeStatus(boolean success, String newBadge) {
		this.success = success;
		this.newBadge = newBadge;
	}
}
