/*
 * Collects device engine components, each pairing a NetworkItemModel with its DeviceViewComponent,
 * for a temporary move. They are added one at a time through addDevice, and listeners read them
 * back as one Array.
 */
package com.dralevia.sandship.runtime.events.transport_network;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.events.Event;

public class DeviceTemporaryMoveEvent extends Event {
    Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices = new Array<>();

    public Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> getDevices() {
        return devices;
    }

    /**
     * No duplicate check: adding the same component twice stores it twice.
     */
    public void addDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> item) {
        this.devices.add(item);
    }

    @Override
    public void reset() {
        // Runs the base reset, then empties the device list so a later fill starts with no devices
        // from before.
        super.reset();
        devices.clear();
    }
}
