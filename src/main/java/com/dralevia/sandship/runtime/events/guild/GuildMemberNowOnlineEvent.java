/*
 * Event naming a guild member by user ID when that member comes online; setData stores it for
 * getUserID.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildMemberNowOnlineEvent extends Event {

    public GuildMemberNowOnlineEvent() {
    }

    public String getUserID() {
        return userID;
    }

    private String userID;

    public void setData(String userID) {
        this.userID = userID;
    }
}
