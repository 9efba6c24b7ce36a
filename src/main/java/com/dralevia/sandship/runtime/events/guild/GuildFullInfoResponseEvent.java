/*
 * Event wrapping a GuildRequest.GuildFullData response; set keeps the caller's reference, so later
 * changes to that object show through getGuildFullData.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;

public class GuildFullInfoResponseEvent extends Event {
    private GuildRequest.GuildFullData guildFullData;

    public GuildRequest.GuildFullData getGuildFullData() {
        return guildFullData;
    }

    public void set(GuildRequest.GuildFullData guildFullData) {
        this.guildFullData = guildFullData;
    }
}
