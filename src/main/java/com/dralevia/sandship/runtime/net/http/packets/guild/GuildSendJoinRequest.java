/*
 * Sends a join request for one guild with a message and turns the reply into events. The nested
 * GuildJoinResponse must be given the guild id through setGuildId before onResponse runs, because
 * the status alone does not say which guild it concerns. OK fires GuildJoinRequestSendEvent and
 * GUILD_IS_FULL fires GuildFullEvent, both carrying that stored id.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildFullEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinRequestSendEvent;

public class GuildSendJoinRequest extends GuildRequest<GuildRequest.GuildResponse> {

    private String guildId;
    private String message;


    public static class GuildJoinResponse extends GuildResponse {

        private String guildId;

        public void setGuildId(String guildId) {
            this.guildId = guildId;
        }

        @Override
        public void onResponse(IGuildController controller, GuildResponseStatus status) {
            if (status == GuildResponseStatus.OK) {
                GuildJoinRequestSendEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildJoinRequestSendEvent.class);
                event.set(this.guildId);
                SandshipRuntime.Events.fireEvent(event);
            } else if (status == GuildResponseStatus.GUILD_IS_FULL) {
                GuildFullEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildFullEvent.class);
                event.set(this.guildId);
                SandshipRuntime.Events.fireEvent(event);
            }

        }
    }

    public String getGuildId() {
        return guildId;
    }

    public void setGuildId(String guildId) {
        this.guildId = guildId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
