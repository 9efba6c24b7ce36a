/*
 * Event naming a guild member by user ID when that member goes offline; setData stores it and
 * getUserID returns it.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildMemberNowOfflineEvent extends Event {

    private String userID;

    public GuildMemberNowOfflineEvent() {
    }

    public String getUserID() {
        return userID;
    }

    public void setData(String userID) {
        this.userID = userID;
    }
}
