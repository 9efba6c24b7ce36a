/*
 * Event naming the guild being joined by ID, stored by set and read by getGuildId.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildJoinEvent extends Event {
    private String guildId;

    public String getGuildId() {
        return guildId;
    }

    public void set(String guildId) {
        this.guildId = guildId;
    }
}
