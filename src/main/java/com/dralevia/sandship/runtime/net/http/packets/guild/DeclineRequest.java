package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildDeclineRequestEvent;

/**
 * Asks to decline one user's join request. The response repeats that user's ID.
 */
public class DeclineRequest extends GuildRequest<GuildRequest.GuildResponse> {
	private String userId;

	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}


	public static class DeclineResponce extends GuildRequest.GuildResponse {
		private String userId;

		public String getUserId() {
			return this.userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		/**
		 * On OK, fires a decline event carrying the declined user's ID. Any other status is
		 * ignored.
		 */
		@Override
		public void onResponse(IGuildController controller, GuildResponseStatus status) {
			if (status == GuildResponseStatus.OK) {
				GuildDeclineRequestEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildDeclineRequestEvent.class);
				event.set(this.userId);
				SandshipRuntime.Events.fireEvent(event);
			}
		}
	}
}
