/*
 * Request with no fields of its own; its response fires a GuildDeclineAllRequestsEvent when the
 * status is OK and does nothing on any other status.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildDeclineAllRequestsEvent;

public class DeclineAllRequest extends GuildRequest<GuildRequest.GuildResponse> {

	public static class DeclineAllResponse extends GuildResponse {

		@Override
		public void onResponse(IGuildController controller, GuildResponseStatus status) {
			if (status == GuildResponseStatus.OK) {
				GuildDeclineAllRequestsEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildDeclineAllRequestsEvent.class);
				SandshipRuntime.Events.fireEvent(event);
			}
		}
	}
}
