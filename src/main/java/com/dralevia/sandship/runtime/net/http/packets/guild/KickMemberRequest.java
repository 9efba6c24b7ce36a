/*
 * Names a member to remove from the guild and handles the server's answer. The nested response has
 * to be given the kicked id through setUserIDKicked before onResponse runs, because on OK it fires
 * a GuildMemberLeaveEvent carrying only that stored id.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.guild.GuildMemberLeaveEvent;

public class KickMemberRequest extends GuildRequest<GuildRequest.GuildResponse> {

    private String userIDToKick;

    public String getUserIDToKick() {
        return userIDToKick;
    }

    public void setUserIDToKick(String userIDToKick) {
        this.userIDToKick = userIDToKick;
    }

    public static class KickMemberResponse extends GuildRequest.GuildResponse  {

        private String userIDKicked;

        public String getUserIDKicked() {
            return userIDKicked;
        }

        public void setUserIDKicked(String userIDKicked) {
            this.userIDKicked = userIDKicked;
        }

        @Override
        public void onResponse(IGuildController controller, GuildResponseStatus status) {
            // Failures such as PERMISSION_DENIED or NEED_ANOTHER_ADMIN end here without an event
            // or controller call.
            if (status == GuildResponseStatus.OK) {
                GuildMemberLeaveEvent event = SandshipRuntime.Events.obtainFreeEvent(GuildMemberLeaveEvent.class);
                event.setUserIDKicked(userIDKicked);
                SandshipRuntime.Events.fireEvent(event);
            }
        }
    }
}
