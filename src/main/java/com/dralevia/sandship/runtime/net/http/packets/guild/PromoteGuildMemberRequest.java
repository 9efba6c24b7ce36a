/*
 * Asks for a member's role change and applies it locally once confirmed. The request holds the
 * target id and new role for sending, while the nested response keeps its own copies, which must
 * be set before onResponse; on OK it calls controller.guildMemberRoleChange with them instead of
 * firing an event.
 */
package com.dralevia.sandship.runtime.net.http.packets.guild;

import com.dralevia.sandship.runtime.guild.GuildRole;

public class PromoteGuildMemberRequest extends GuildRequest<GuildRequest.GuildResponse> {

    private String userIDToPromote;
    private GuildRole newRole;

    public String getUserIDToPromote() {
        return userIDToPromote;
    }

    public void setUserIDToPromote(String userIDToPromote) {
        this.userIDToPromote = userIDToPromote;
    }

    public GuildRole getNewRole() {
        return newRole;
    }

    public void setNewRole(GuildRole newRole) {
        this.newRole = newRole;
    }

    public static class PromoteGuildMemberResponse extends GuildResponse {
        private String userId;
        private GuildRole newRole;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public GuildRole getNewRole() {
            return newRole;
        }

        public void setNewRole(GuildRole newRole) {
            this.newRole = newRole;
        }

        @Override
        public void onResponse(IGuildController controller, GuildResponseStatus status) {
            // Any other status leaves the controller's local roles unchanged.
            if (status == GuildResponseStatus.OK) {
                controller.guildMemberRoleChange(userId, newRole);
            }
        }
    }
}
