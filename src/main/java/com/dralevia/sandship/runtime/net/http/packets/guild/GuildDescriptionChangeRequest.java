/*
 * Carries a new guild description. The response holds the updated description set on it and passes
 * it to the controller's guildDescriptionChanged only when the status is OK, doing nothing
 * otherwise.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

public class GuildDescriptionChangeRequest extends GuildRequest<GuildRequest.GuildResponse> {
	private String newDescription;

	public String getNewDescription() {
		return newDescription;
	}

	public void setNewDescription(String newDescription) {
		this.newDescription = newDescription;
	}

	public static class GuildDescriptionChangeResponse extends GuildRequest.GuildResponse {

		private String updatedDescription;

		public void setUpdatedDescription(String updatedDescription) {
			this.updatedDescription = updatedDescription;
		}

		/**
		 * If setUpdatedDescription was never called, the controller receives null.
		 */
		@Override
		public void onResponse(IGuildController controller, GuildResponseStatus status) {
			if (status == GuildResponseStatus.OK) {
				controller.guildDescriptionChanged(this.updatedDescription);
			}
		}
	}
}
