/*
 * Response packet holding the delivered components version, the components as raw bytes and a
 * DynamicComponentIDLibrary. It is plain state filled through setters and read through getters,
 * with no logic of its own.
 */
package com.dralevia.sandship.runtime.net.http.packets.components;

import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.net.http.HttpPacket;

public class ComponentsVersionResponsePacket extends HttpPacket {

    /**
     * Delivered components version
     */

    private String deliveredComponentsVersion;

    /**
     * Components payload
     */

    private byte[] components;

    /**
     * Dynamic id library to have on client side as well
     */

    private DynamicComponentIDLibrary dynamicComponentIDLibrary;

    public String getDeliveredComponentsVersion() {
        return deliveredComponentsVersion;
    }

    public void setDeliveredComponentsVersion(String deliveredComponentsVersion) {
        this.deliveredComponentsVersion = deliveredComponentsVersion;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it show up in this packet.
     */
    public byte[] getComponents() {
        return components;
    }

    public void setComponents(byte[] components) {
        this.components = components;
    }

    public DynamicComponentIDLibrary getDynamicComponentIDLibrary() {
        return dynamicComponentIDLibrary;
    }

    public void setDynamicComponentIDLibrary(DynamicComponentIDLibrary dynamicComponentIDLibrary) {
        this.dynamicComponentIDLibrary = dynamicComponentIDLibrary;
    }

    /**
     * No HTTP method name is given for this packet type; the override returns null.
     */
    @Override
    public String getHttpMethod() {
        return null;
    }
}
