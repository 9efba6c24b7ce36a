/*
 * Carries a new badge name; the response holds the updated badge name set on it and passes it to
 * the controller's guildBadgeChanged only when the status is OK.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

public class GuildBadgeChangeRequest extends GuildRequest<GuildRequest.GuildResponse> {
	private String newBadge;

	public String getNewBadge() {
		return newBadge;
	}

	public void setNewBadge(String newBadge) {
		this.newBadge = newBadge;
	}

	public static class GuildBadgeChangeResponse extends GuildRequest.GuildResponse {
		private String updatedGuildBadgeName;

		public void setUpdatedGuildBadgeName(String badge) {
			this.updatedGuildBadgeName = badge;
		}

		/**
		 * If setUpdatedGuildBadgeName was never called, the controller receives null.
		 */
		@Override
		public void onResponse(IGuildController controller, GuildResponseStatus status) {
			if (status == GuildResponseStatus.OK) {
				controller.guildBadgeChanged(this.updatedGuildBadgeName);
			}
		}
	}
}
