/*
 * Defines a guild leave request with no fields of its own. On an OK status its nested response
 * obtains a GuildLeaveEvent from SandshipRuntime.Events and fires it without setting any data;
 * other statuses do nothing.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildLeaveEvent;

public class GuildLeaveRequest extends GuildRequest<GuildRequest.GuildResponse> {

	public static class GuildLeaveResponse extends GuildResponse {

		@Override
		public void onResponse (IGuildController controller, GuildResponseStatus status) {
			if (status == GuildResponseStatus.OK) {
				GuildLeaveEvent guildLeaveEvent = SandshipRuntime.Events.obtainFreeEvent(GuildLeaveEvent.class);
				SandshipRuntime.Events.fireEvent(guildLeaveEvent);
			}
		}
	}
}
