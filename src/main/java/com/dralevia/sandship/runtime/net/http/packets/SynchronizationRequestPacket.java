package com.dralevia.sandship.runtime.net.http.packets;

import com.dralevia.sandship.runtime.net.http.HttpPacket;

/**
 * Requests synchronization data, answered with a {@link SynchronizationPacket}.
 */
public class SynchronizationRequestPacket extends HttpPacket<SynchronizationPacket> {

    /**
     * Response listeners on this request are typed to SynchronizationPacket.
     */
    @Override
    public String getHttpMethod() {
        return "POST";
    }

}
