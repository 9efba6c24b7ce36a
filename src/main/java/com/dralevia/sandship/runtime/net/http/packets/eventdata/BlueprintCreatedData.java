/*
 * Wraps one BlueprintData so it can travel as an event payload; the no-argument constructor leaves
 * it null, while the other stores the given reference as it is.
 */
package com.dralevia.sandship.runtime.net.http.packets.eventdata;

import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class BlueprintCreatedData extends EventPacketData {
    private UserGameDataPacket.BlueprintData blueprintData;

    public UserGameDataPacket.BlueprintData getBlueprintData() {
        return this.blueprintData;
    }

    public BlueprintCreatedData() {

    }

    public BlueprintCreatedData(UserGameDataPacket.BlueprintData blueprintData) {
        this.blueprintData = blueprintData;
    }
}
