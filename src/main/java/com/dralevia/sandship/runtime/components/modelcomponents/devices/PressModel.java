/*
 * Sets up a press as a recipe passthrough device with a left input and right output on one level,
 * plus a belt-type top input and output at the centre, and turns on
 * tempJamAndDelayMaterialsBasedOnTrack before base initialisation runs.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class PressModel extends RecipePassthroughDevice {



    @Override
    public <T extends Component> T init() {
        TransportSlot inputSlot = new TransportSlot(this, true, 0, 0, 1f, false);
        TransportSlot outputSlot = new TransportSlot(this, false, 1, 0, 1f, true);

        // Top slots use ids 3 and 2 and belt transport; their centre points get no tile link, so
        // they are not joined to neighbouring tiles here.
        TransportSlot topInputSlot = (new TransportSlot(this, true, 3, 0.5f, 1f, true)).transportType(DeviceTransportType.BELT);
        TransportSlot topOutputSlot = (new TransportSlot(this, false, 2, 0.5f, 1f, true)).transportType(DeviceTransportType.BELT);

        ConnectionPoint inputC1 = addConnectionPoint(this, -0.5f, 0f, ConnectionPointType.INPUT, inputSlot);
        // Both side points link with EAST orientation, unlike pipe points which face their own
        // side.
        inputC1.tileLink(-1f, 0f, Orientation.EAST);
        ConnectionPoint outputC1 = addConnectionPoint(this, 0.5f, 0f, ConnectionPointType.OUTPUT, outputSlot);
        outputC1.tileLink(1f, 0f, Orientation.EAST);

        addConnectionPoint(this, 0f, 0f, ConnectionPointType.INPUT, topInputSlot);
        addConnectionPoint(this, 0f, 0f, ConnectionPointType.OUTPUT, topOutputSlot);
        // other connections are buried

        tempJamAndDelayMaterialsBasedOnTrack = true;

        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new PressModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);

        Component.compatibleModelCheck(component, this);

        // Base set runs first, then compatibleModelCheck, and this instance is returned whatever
        // super.set returned.
        return (T) this;
    }
}
