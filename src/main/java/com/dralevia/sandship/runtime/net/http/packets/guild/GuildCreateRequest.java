/*
 * Submits basic data for a new guild. On OK the response fires a GuildCreatedEvent carrying the
 * full guild data it received. On NOT_ENOUGH_CREDITS it fires a GuildNotEnoughCreditsEvent with no
 * payload, and any other status fires nothing.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildCreatedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildNotEnoughCreditsEvent;

public class GuildCreateRequest extends GuildRequest<GuildRequest.GuildResponse> {

	private GuildBasicData guildBasicData;

	public GuildBasicData getGuildBasicData() {
		return this.guildBasicData;
	}

	public void setGuildBasicData(GuildBasicData guildBasicData) {
		this.guildBasicData = guildBasicData;
	}

	public static class GuildCreateResponse extends GuildRequest.GuildResponseWithResult<GuildFullData> {


		/**
		 * Only the OK branch uses info, so a missing result on a failure status is never read
		 * here.
		 */
		@Override
		public void onResponse(IGuildController controller, GuildResponseStatus status, GuildFullData info) {
			if (status == GuildResponseStatus.OK) {
				GuildCreatedEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildCreatedEvent.class);
				event.set(info);
				SandshipRuntime.Events.fireEvent(event);
			} else if (status == GuildResponseStatus.NOT_ENOUGH_CREDITS) {
				GuildNotEnoughCreditsEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildNotEnoughCreditsEvent.class);
				SandshipRuntime.Events.fireEvent(event);
			}
		}
	}

}
