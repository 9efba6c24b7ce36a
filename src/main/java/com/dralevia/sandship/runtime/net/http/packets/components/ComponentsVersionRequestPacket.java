/*
 * Request packet for a components version, typed to be answered by ComponentsVersionResponsePacket
 * and sent as a POST.
 */
package com.dralevia.sandship.runtime.net.http.packets.components;

import com.dralevia.sandship.runtime.net.http.HttpPacket;

public class ComponentsVersionRequestPacket extends HttpPacket<ComponentsVersionResponsePacket> {

    /**
     * Requested version that we need to get
     */

    private String requestedVersion;

    public String getRequestedVersion() {
        return requestedVersion;
    }

    public void setRequestedVersion(String requestedVersion) {
        this.requestedVersion = requestedVersion;
    }

    public ComponentsVersionRequestPacket() {
        // Cleared in the constructor, so every new instance is sent without authentication.
        this.setRequiresAuth(false);
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
