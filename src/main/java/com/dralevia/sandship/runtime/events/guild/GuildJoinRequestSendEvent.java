/*
 * Event naming the guild ID a join request is sent to, stored by set and read back by getGuildId.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildJoinRequestSendEvent extends Event {
    private String guildId;

    public String getGuildId() {
        return guildId;
    }

    public void set(String guildId) {
        this.guildId = guildId;
    }
}
