/*
 * Event carrying one guild join request that was removed, holding the same
 * GuildRequest.GuildJoinRequestData type as the event for added requests.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;

public class GuildMemberJoinRequestRemovedEvent extends Event {

    private GuildRequest.GuildJoinRequestData joinRequestData;

    public GuildRequest.GuildJoinRequestData getJoinRequestData() {
        return joinRequestData;
    }

    public void setJoinRequestData(GuildRequest.GuildJoinRequestData joinRequestData) {
        this.joinRequestData = joinRequestData;
    }
}
