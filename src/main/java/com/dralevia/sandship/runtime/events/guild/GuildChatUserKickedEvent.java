/*
 * Event naming the user ID kicked from guild chat, written by setData and read by getUserID.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildChatUserKickedEvent extends Event {
    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setData(String userID) {
        this.userID = userID;
    }
}
