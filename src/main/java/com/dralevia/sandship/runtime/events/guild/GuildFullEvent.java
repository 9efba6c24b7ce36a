/*
 * Event naming a guild by ID; the package-private field is also reachable directly within this
 * package.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;

public class GuildFullEvent extends Event {

    String guildId;

    public String getGuildId() {
        return guildId;
    }

    public void set(String guildId) {
        this.guildId = guildId;
    }
}
