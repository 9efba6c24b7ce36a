/*
 * Stores a requested new guild name. The nested response reports its own stored name to the
 * controller through guildTitleChanged, but only on an OK status.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

public class GuildNameChangeRequest extends GuildRequest<GuildRequest.GuildResponse> {

	private String newName;

	public String getNewName () {
		return newName;
	}

	public void setNewName (String newName) {
		this.newName = newName;
	}

	public static class GuildNameChangeResponse extends GuildResponse {
		/**
		 * onResponse reads only this field, never the request's newName, so it must be set on the
		 * response beforehand.
		 */
		private String newName;

		public void setNewName (String newName) {
			this.newName = newName;
		}

		@Override
		public void onResponse (IGuildController controller, GuildResponseStatus status) {
			if (status == GuildResponseStatus.OK) {
				controller.guildTitleChanged(newName);
			}
		}
	}
}
