/*
 * Event pairing a member's user ID with their updated GuildRole; setData writes both together so
 * the two always describe the same member.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.guild.GuildRole;

public class GuildMemberRoleUpdateEvent extends Event {

    private String userID;
    private GuildRole role;

    public String getUserID() {
        return userID;
    }

    public GuildRole getRole() {
        return role;
    }

    public void setData(String userID, GuildRole role) {
        this.userID = userID;
        this.role = role;
    }
}
