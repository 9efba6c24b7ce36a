/*
 * Bundles a device modifier with the area it covers and the network item that owns it; all three
 * are fixed at construction and exposed only through getters, with no logic of their own.
 */
package com.dralevia.sandship.runtime.transport.modifiers.areamodifier;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.modifiers.DeviceModifier;

public class AreaDeviceModifier {
    private final DeviceModifier modifier;


    public DeviceModifier getModifier() {
        return modifier;
    }

    public AreaOfEffect getAreaOfEffect() {
        return areaOfEffect;
    }

    private final AreaOfEffect areaOfEffect;

    public NetworkItemModel getOwner() {
        return owner;
    }

    private final NetworkItemModel owner;

    /**
     * Arguments are stored as given, and none is checked for null.
     */
    public AreaDeviceModifier(DeviceModifier modifier, AreaOfEffect areaOfEffect, NetworkItemModel owner) {
        this.modifier = modifier;
        this.areaOfEffect = areaOfEffect;
        this.owner = owner;
    }
}
