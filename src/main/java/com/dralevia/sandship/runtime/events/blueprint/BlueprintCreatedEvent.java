/*
 * Event holding the BlueprintData of a blueprint. The single set call stores the reference, and
 * getBlueprintData gives it back unchanged, or null if set was never called.
 */
package com.dralevia.sandship.runtime.events.blueprint;

import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class BlueprintCreatedEvent extends BaseBlueprintEvent{
    private UserGameDataPacket.BlueprintData blueprintData;

    public UserGameDataPacket.BlueprintData getBlueprintData () {
        return blueprintData;
    }

    public void set (UserGameDataPacket.BlueprintData blueprintData) {
        this.blueprintData = blueprintData;
    }
}
