/*
 * Plain holder for where an effect came from: the device that inflicted it and a tile position.
 * The position object is created once and has no setter, so callers change it in place through the
 * getter.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai.statuseffects;

import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;

public class AttackSource {

    private NetworkItemModel inflicterDevice;
    private Position tilePosition = new Position();

    public Position getTilePosition() {
        return tilePosition;
    }


    public NetworkItemModel getInflicterDevice() {
        return inflicterDevice;
    }

    public void setInflicterDevice(NetworkItemModel inflicterDevice) {
        this.inflicterDevice = inflicterDevice;
    }

}
