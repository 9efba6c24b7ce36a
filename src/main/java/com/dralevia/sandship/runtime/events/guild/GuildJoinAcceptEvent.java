/*
 * Event naming the user whose guild join is accepted, stored by set and read by getUserID.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildJoinAcceptEvent extends Event {
    private String userID;

    public String getUserID() {
        return userID;
    }

    public void set(String userID) {
        this.userID = userID;
    }
}
