/*
 * Stores a requested guild join type on the request. The nested response forwards its own stored
 * type to the controller's guildJoinTypeChanged only when the status is OK, and ignores every
 * other status.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.guild.GuildJoinType;

public class GuildJoinTypeChangeRequest extends GuildRequest<GuildRequest.GuildResponse> {

	private GuildJoinType newGuildJoinType;

	public GuildJoinType getNewGuildJoinType () {
		return newGuildJoinType;
	}

	public void setNewGuildJoinType (GuildJoinType newGuildJoinType) {
		this.newGuildJoinType = newGuildJoinType;
	}

	public static class GuildJoinTypeChangeResponse extends GuildResponse {
		/**
		 * Kept apart from the request's field. If setNewType was never called before onResponse,
		 * null is what reaches the controller.
		 */
		private GuildJoinType newType;

		public void setNewType (GuildJoinType newType) {
			this.newType = newType;
		}

		@Override
		public void onResponse (IGuildController controller, GuildResponseStatus status) {
			if (status == GuildResponseStatus.OK) {
				controller.guildJoinTypeChanged(newType);
			}
		}
	}
}
