/*
 * Event pairing a guild member's user ID with their new username; setData writes both in one call
 * so a listener reads a matching pair.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildMemberUsernameUpdateEvent extends Event {

    private String userID;
    private String username;

    public GuildMemberUsernameUpdateEvent() {
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public void setData(String userID, String username) {
        this.userID = userID;
        this.username = username;
    }
}
