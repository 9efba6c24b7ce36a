/*
 * Tells whether a requested username already exists; the flag is false when built with the
 * no-argument constructor.
 */
package com.dralevia.sandship.runtime.net.http.packets.eventdata;

public class UsernameChangeStatus extends EventPacketData {
	private boolean usernameExists;


	public boolean isUsernameExists() {
		return this.usernameExists;
	}

	public void setUsernameExists(boolean usernameExists) {
		this.usernameExists = usernameExists;
	}


	public UsernameChangeStatus() {

	}

	public UsernameChangeStatus(boolean usernameExists) {
		this.usernameExists = usernameExists;
	}
}
