/*
 * Event carrying one guild join request that was added; its setter stores the
 * GuildRequest.GuildJoinRequestData reference as given, mirroring the event for removed requests.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;

public class GuildMemberJoinRequestAddedEvent extends Event {

    private GuildRequest.GuildJoinRequestData joinRequestData;

    public GuildRequest.GuildJoinRequestData getJoinRequestData() {
        return joinRequestData;
    }

    public void setJoinRequestData(GuildRequest.GuildJoinRequestData joinRequestData) {
        this.joinRequestData = joinRequestData;
    }
}
