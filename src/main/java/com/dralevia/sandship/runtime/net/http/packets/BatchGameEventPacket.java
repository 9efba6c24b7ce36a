/*
 * Poolable POST packet gathering player actions, failed actions and event data into one send,
 * tagged with a packet ID.
 */
package com.dralevia.sandship.runtime.net.http.packets;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.EventPacketData;
import lombok.Getter;

/**
 * Allows clients to send together {@link com.dralevia.sandship.runtime.gameactions.PlayerActions.PlayerAction}s,
 * failed actions and event data.
 */
public class BatchGameEventPacket extends HttpPacket<BatchGameEventPacket> implements Pool.Poolable {

    @Getter
    private Array<PlayerActions.PlayerAction> batchGameEvents = new Array<>();

    @Getter
    private Array<PlayerActions.PlayerAction> failedGameEvents = new Array<>();

    @Getter
    private Array<EventPacketData> eventPacketData = new Array<>();

    @Getter
    private int packetID;

    /**
     * Shared by all instances: the first setNextPacketID call gives 0, the next 1, and so on.
     */
    static int availableBatchPacketID = 0;

    public void setNextPacketID() {
        this.packetID = availableBatchPacketID++;
    }

    /**
     * Empties the three arrays for reuse but keeps packetID, so a reused packet holds its old ID
     * until setNextPacketID is called again.
     */
    @Override
    public void reset() {
        batchGameEvents.clear();
        failedGameEvents.clear();
        eventPacketData.clear();
    }


    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
