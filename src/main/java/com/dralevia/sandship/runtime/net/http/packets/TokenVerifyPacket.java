package com.dralevia.sandship.runtime.net.http.packets;

import com.dralevia.sandship.runtime.net.http.HttpPacket;

/**
 * Requests verification of the auth token, answered with an {@link AuthResponsePacket}.
 */
public class TokenVerifyPacket extends HttpPacket<AuthResponsePacket> {

    /**
     * Listeners receive an AuthResponsePacket, whose status defaults to Unauthenticated.
     */
    @Override
    public String getHttpMethod() {
        return "POST";
    }

}
