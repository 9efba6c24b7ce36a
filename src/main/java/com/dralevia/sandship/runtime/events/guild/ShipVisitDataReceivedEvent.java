/*
 * Hands one user's public data to listeners; set stores the given reference as is, so later
 * changes to that object show through getUserPublicData.
 */
package com.dralevia.sandship.runtime.events.guild;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class ShipVisitDataReceivedEvent extends Event {

    private UserGameDataPacket.UserPublicData userPublicData;

    public UserGameDataPacket.UserPublicData getUserPublicData() {
        return userPublicData;
    }

    public void set(UserGameDataPacket.UserPublicData userPublicData) {
        this.userPublicData = userPublicData;
    }
}
