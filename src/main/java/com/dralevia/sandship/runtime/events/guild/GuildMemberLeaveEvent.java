package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

/**
 * This event is sent when another player leaves the Guild
 *
 * To listen when I leave the guild, see {@link GuildLeaveEvent}
 */
public class GuildMemberLeaveEvent extends Event {

    /**
     * Only one user ID is stored. Nothing records whether the member was kicked or left.
     */
    private String userIDKicked;

    public String getUserIDKicked() {
        return userIDKicked;
    }

    public void setUserIDKicked(String userID) {
        this.userIDKicked = userID;
    }

}
