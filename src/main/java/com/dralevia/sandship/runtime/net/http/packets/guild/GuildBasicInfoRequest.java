/*
 * Requests a guild's basic data by guild ID. The response receives that data as a result argument
 * and fires a GuildBasicInfoResponeEvent carrying it when the status is OK. Other statuses are
 * dropped without notice.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildBasicInfoResponeEvent;

public class GuildBasicInfoRequest extends GuildRequest<GuildRequest.GuildResponse> {
	private String guildId;

	public String getGuildId() {
		return this.guildId;
	}

	public void setGuildId(String guildId) {
		this.guildId = guildId;
	}


	public static class GuildBasicInfoResponse extends GuildRequest.GuildResponseWithResult<GuildRequest.GuildBasicData> {

		/**
		 * The controller argument is ignored; info goes to the event as received, without a null
		 * check.
		 */
		@Override
		public void onResponse(IGuildController controller, GuildResponseStatus status, GuildRequest.GuildBasicData info) {
			if (status == GuildResponseStatus.OK) {
				GuildBasicInfoResponeEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildBasicInfoResponeEvent.class);
				event.set(info);
				SandshipRuntime.Events.fireEvent(event);
			}
		}
	}
}
