/*
 * Models a pipe-type device that only receives. init runs the base setup, then adds a single pipe
 * input slot at offset -0.5 and marks the whole device as pipe transport. set copies no fields of
 * its own beyond the compatibility check, and copy returns a blank instance.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class ThumperModel extends NetworkItemModel{
    @Override
    public <T extends Component> T copy () {
        return (T)new ThumperModel();
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        compatibleModelCheck(component, this);

        ThumperModel that = (ThumperModel)component;
        return (T) this;
    }

    @Override
    public <T extends Component> T init () {
        super.init();
        // The input slot carries the same pipe transport type set on the device below, so both
        // sides of a connection agree.
        TransportSlot inputSlot = new TransportSlot(this, true, 0, 0, 1, false).transportType(DeviceTransportType.PIPE);
        addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, inputSlot);
        this.setTransportType(DeviceTransportType.PIPE);
        return (T)this;
    }
}
