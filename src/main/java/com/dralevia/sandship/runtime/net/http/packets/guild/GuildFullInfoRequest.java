/*
 * Requests a guild's full data by ID; unlike the other guild requests here, its type parameter
 * names its own response class. On OK the response fires a GuildFullInfoResponseEvent carrying the
 * data, and other statuses fire nothing.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildFullInfoResponseEvent;

public class GuildFullInfoRequest extends GuildRequest<GuildFullInfoRequest.GuildFullInfoResponse> {
	private String guildId;

	public String getGuildId() {
		return this.guildId;
	}

	public void setGuildId(String guildId) {
		this.guildId = guildId;
	}


	public static class GuildFullInfoResponse extends GuildRequest.GuildResponseWithResult<GuildRequest.GuildFullData> {

		@Override
		public void onResponse(IGuildController controller, GuildResponseStatus status, GuildRequest.GuildFullData info) {
			if (status == GuildResponseStatus.OK) {
				GuildFullInfoResponseEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildFullInfoResponseEvent.class);
				event.set(info);
				SandshipRuntime.Events.fireEvent(event);
			}
		}
	}
}
