/*
 * Event carrying the full data of a newly created guild as a GuildRequest.GuildFullData reference
 * stored by set without copying.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;

public class GuildCreatedEvent extends Event {
    private GuildRequest.GuildFullData guildFullData;

    public GuildRequest.GuildFullData getGuildFullData() {
        return guildFullData;
    }

    public void set(GuildRequest.GuildFullData guildFullData) {
        this.guildFullData = guildFullData;
    }
}
