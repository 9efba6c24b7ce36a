/*
 * Requests joining a guild by id. The nested response extends GuildResponseWithResult, so
 * onResponse also receives GuildMemberData. It turns the status into an event carrying the
 * response's own guildId: OK fires GuildJoinEvent, GUILD_IS_FULL fires GuildFullEvent, and any
 * other status fires nothing.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildFullEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinEvent;

public class GuildOpenJoinRequest extends GuildRequest<GuildRequest.GuildResponse> {

	private String guildId;

	public String getGuildId () {
		return guildId;
	}

	public void setGuildId (String guildId) {
		this.guildId = guildId;
	}

	public static class GuildOpenJoinResponse extends GuildResponseWithResult<GuildMemberData> {
		private String guildId;

		public void setGuildId (String guildId) {
			this.guildId = guildId;
		}

		@Override
		public void onResponse (IGuildController controller, GuildResponseStatus status, GuildMemberData data) {
			if (status == GuildResponseStatus.OK) {
				GuildJoinEvent guildJoinEvent = SandshipRuntime.Events.obtainFreeEvent(GuildJoinEvent.class);
				guildJoinEvent.set(guildId);
				SandshipRuntime.Events.fireEvent(guildJoinEvent);
			} else if (status == GuildResponseStatus.GUILD_IS_FULL) {
				GuildFullEvent guildFullEvent = SandshipRuntime.Events.obtainFreeEvent(GuildFullEvent.class);
				guildFullEvent.set(guildId);
				SandshipRuntime.Events.fireEvent(guildFullEvent);
			}
		}
	}
}
