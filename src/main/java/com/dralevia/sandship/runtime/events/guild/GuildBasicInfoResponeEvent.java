/*
 * Event wrapping a GuildRequest.GuildBasicData; set stores the reference directly, so listeners
 * see the same object the caller passed in.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;

public class GuildBasicInfoResponeEvent extends Event {
    private GuildRequest.GuildBasicData guildBasicData;

    public GuildRequest.GuildBasicData getGuildBasicData() {
        return guildBasicData;
    }

    public void set(GuildRequest.GuildBasicData guildBasicData) {
        this.guildBasicData = guildBasicData;
    }
}
