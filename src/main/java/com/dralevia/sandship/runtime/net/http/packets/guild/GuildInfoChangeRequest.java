/*
 * Carries new values for a guild's name, badge, join type and description. Its response holds only
 * the title, join type and description, and on OK reports them to the controller. The badge is not
 * part of the response.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.guild.GuildJoinType;

public class GuildInfoChangeRequest extends GuildRequest<GuildRequest.GuildResponse> {
	private String newName;
	private String newBadge;
	private GuildJoinType newGuildJoinType;
	private String newDescription;

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public String getNewBadge() {
		return newBadge;
	}

	public void setNewBadge(String newBadge) {
		this.newBadge = newBadge;
	}

	public GuildJoinType getNewGuildJoinType() {
		return newGuildJoinType;
	}

	public void setNewGuildJoinType(GuildJoinType newGuildJoinType) {
		this.newGuildJoinType = newGuildJoinType;
	}

	public String getNewDescription() {
		return newDescription;
	}

	public void setNewDescription(String newDescription) {
		this.newDescription = newDescription;
	}


	/**
	 * Any field left unset reaches the controller as null, because all three are passed on without
	 * checks.
	 */
	public static class GuildInfoChangeResponse extends GuildRequest.GuildResponse {
		private String newTitle;
		private GuildJoinType newGuildType;
		private String newDescription;

		public void setNewDescription(String newDescription) {
			this.newDescription = newDescription;
		}

		public void setNewGuildType(GuildJoinType newType) {
			this.newGuildType = newType;
		}

		public void setNewTitle(String newTitle) {
			this.newTitle = newTitle;
		}

		@Override
		public void onResponse(IGuildController controller, GuildResponseStatus status) {
			// Three separate callbacks run in this order, so a controller reacting to each one
			// sees the title updated before the description and the join type.
			if (status == GuildResponseStatus.OK) {
				controller.guildTitleChanged(this.newTitle);
				controller.guildDescriptionChanged(this.newDescription);
				controller.guildJoinTypeChanged(this.newGuildType);
			}
		}
	}
}
