/*
 * Sends the ID of a user whose guild join request is accepted. The nested response holds that ID
 * and fires a GuildJoinAcceptEvent carrying it on OK, while GUILD_IS_FULL fires a GuildFullEvent.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildFullEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinAcceptEvent;

public class AcceptJoinRequest extends GuildRequest<GuildRequest.GuildResponse> {
	private String userIDToAccept;

	public String getUserIDToAccept() {
		return this.userIDToAccept;
	}

	public void setUserIDToAccept(String userIDToAccept) {
		this.userIDToAccept = userIDToAccept;
	}


	public static class AcceptJoinRequestResponse extends GuildRequest.GuildResponse {
		private String userIDToAccept;

		public String getUserIDToAccept() {
			return this.userIDToAccept;
		}

		public void setUserIDToAccept(String userIDToAccept) {
			this.userIDToAccept = userIDToAccept;
		}

		/**
		 * The controller is not used here, and any status other than OK or GUILD_IS_FULL produces
		 * no event. Each event is obtained, filled and only then fired, so set must come before
		 * fireEvent.
		 */
		@Override
		public void onResponse(IGuildController controller, GuildResponseStatus status) {

			if (status == GuildResponseStatus.OK) {
				GuildJoinAcceptEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildJoinAcceptEvent.class);
				event.set(this.userIDToAccept);
				SandshipRuntime.Events.fireEvent(event);
			} else if (status == GuildResponseStatus.GUILD_IS_FULL) {
				GuildFullEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildFullEvent.class);
				SandshipRuntime.Events.fireEvent(event);
			}
		}
	}
}
