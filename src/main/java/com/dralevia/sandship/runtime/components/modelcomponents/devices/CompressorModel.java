/*
 * Builds a device with two separate lanes, then leaves the rest of setup to the recipe passthrough
 * parent's init. One lane is a pipe lane that enters on the tile's west edge and leaves on its
 * east edge. The other is a belt lane whose input and output both sit at the tile centre. Every
 * carried item is given the middle render rail, and copy and set add no state of their own.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportConnection;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPoint;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;

public class CompressorModel extends RecipePassthroughDevice{

    @Override
    public <T extends Component> T init() {

        // These two pipe slots back the west and east edge connection points created below.
        TransportSlot liquidInSlot = new TransportSlot(this, true, 0, 0f, 1, false);
        TransportSlot liquidOutSlot = new TransportSlot(this, false, 1, 0f, 1, true);

        liquidInSlot.setDeviceTransportType(DeviceTransportType.PIPE);
        liquidOutSlot.setDeviceTransportType(DeviceTransportType.PIPE);

        // The belt slots back the two centre connection points at offset (0, 0), one input and one
        // output.
        TransportSlot gasOrSolidInSlot = new TransportSlot(this, true, 1, 0f, 1, true);
        gasOrSolidInSlot.setDeviceTransportType(DeviceTransportType.BELT);

        TransportSlot gasOrSolidOutSlot = new TransportSlot(this, false, 1, 0f, 1, true);
        gasOrSolidOutSlot.setDeviceTransportType(DeviceTransportType.BELT);



        // Offset -0.5 places the pipe input on the west edge, and tileLink(-1, 0, ...) ties it to
        // the neighbouring tile one step along negative x.
        ConnectionPoint pipeInPoint = addConnectionPoint(this, -0.5f, 0f, ConnectionPointType.INPUT, liquidInSlot);
        pipeInPoint.tileLink(-1, 0, Orientation.EAST);

        // Mirror of the input: offset +0.5 and a tile link one step along positive x.
        ConnectionPoint pipeOutPoint = addConnectionPoint(this, 0.5f, 0, ConnectionPointType.OUTPUT, liquidOutSlot);
        pipeOutPoint.tileLink(1, 0, Orientation.EAST);

        // The belt points get no tileLink, unlike the two pipe points.
        addConnectionPoint(this, 0f, 0, ConnectionPointType.INPUT, gasOrSolidInSlot);
        addConnectionPoint(this, 0f, 0, ConnectionPointType.OUTPUT, gasOrSolidOutSlot);

        // The device starts as a pipe device, and dontMixTemperatures is already set when the
        // parent init runs.
        setTransportType(DeviceTransportType.PIPE);
        dontMixTemperatures = true;

        return super.init();
    }

    @Override
    protected void allocateRenderRail(TransportConnection connection, EngineComponent<MaterialModel, MaterialView> engineComponent) {
        // Every item gets the same middle rail, whichever connection it arrived on.
        engineComponent.getModelComponent().setRenderRails(NetworkItemModel.renderRails.middleAlways);
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new CompressorModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        // The parent's state is copied first, and this class adds no fields of its own to copy.
        super.set(component);
        Component.compatibleModelCheck(component, this);

        CompressorModel componentModel = (CompressorModel) component;

        return (T) this;
    }

}
