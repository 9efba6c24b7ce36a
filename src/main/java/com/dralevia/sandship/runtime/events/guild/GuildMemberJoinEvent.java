/*
 * Event describing a member who joined the guild: user ID, username, role and level, all written
 * together by setData so the four values describe one member.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.guild.GuildRole;

public class GuildMemberJoinEvent extends Event {

    private String userID;
    private String username;
    private GuildRole role;
    /**
     * Primitive, so it reads 0 until setData runs.
     */
    private int level;

    public GuildMemberJoinEvent() {
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public GuildRole getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }

    public void setData(String userID, String username, GuildRole role, int level) {
        this.userID = userID;
        this.username = username;
        this.role = role;
        this.level = level;
    }

}
