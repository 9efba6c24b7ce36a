/*
 * Sets up a pass-through recipe device with two slot pairs: a generic input and output on the left
 * and right edges, tile-linked to the neighbouring tiles, and a belt input and output at the
 * centre with no tile link. It turns on track-based jamming and delay, then hands over to the base
 * init. copy and set carry no fields of their own.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class StretcherModel extends RecipePassthroughDevice {
    @Override
    public <T extends Component> T init() {
        TransportSlot genericTransportSlotIn = new TransportSlot(this, true, 0, 0.0F, 1.0F, false);
        TransportSlot genericTransportSlotOut = new TransportSlot(this, false, 1, 0.0F, 1.0F, true);

        // The belt slots sit at offset 0.5 with indexes 3 and 2, separate from the generic slots'
        // indexes 0 and 1.
        TransportSlot beltTransportSlotIn = new TransportSlot(this, true, 3, 0.5F, 1.0F, true)
                .transportType(DeviceTransportType.BELT);

        TransportSlot beltTransportSlotOut = new TransportSlot(this, false, 2, 0.5F, 1.0F, true)
                .transportType(DeviceTransportType.BELT);

        addConnectionPoint(this, -.5f, 0, ConnectionPointType.INPUT, genericTransportSlotIn).tileLink(-1, 0, Orientation.EAST);
        addConnectionPoint(this, .5f, 0, ConnectionPointType.OUTPUT, genericTransportSlotOut).tileLink(1, 0, Orientation.EAST);

        // Both belt points are at the device centre and have no tileLink, unlike the generic pair.
        addConnectionPoint(this, 0f, 0, ConnectionPointType.INPUT, beltTransportSlotIn);
        addConnectionPoint(this, 0f, 0, ConnectionPointType.OUTPUT, beltTransportSlotOut);

        // Assigned before super.init(), so the flag is already set when base initialisation runs.
        tempJamAndDelayMaterialsBasedOnTrack = true;

        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new StretcherModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);

        // The cast throws ClassCastException for any other type. Nothing beyond the base state is
        // copied.
        StretcherModel in = (StretcherModel) component;

        return (T) this;
    }
}
