/*
 * Event carrying one UserGameDataPacket.BlueprintData. set stores the reference and
 * getBlueprintData returns that same object, which is null until set is called.
 */
package com.dralevia.sandship.runtime.events.blueprint;

import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class BlueprintCreateRequestEvent extends BaseBlueprintEvent{
    private UserGameDataPacket.BlueprintData blueprintData;

    public UserGameDataPacket.BlueprintData getBlueprintData () {
        return blueprintData;
    }

    public void set (UserGameDataPacket.BlueprintData blueprintData) {
        this.blueprintData = blueprintData;
    }
}
