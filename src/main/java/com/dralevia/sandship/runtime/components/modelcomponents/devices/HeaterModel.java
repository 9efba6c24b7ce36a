/*
 * Belt device that lets materials pass through its tile while a material modifier acts on them.
 * init registers an edge input and an edge output linked to the west and east neighbour tiles,
 * plus a centre input and output pair of belt type, then attaches the modifier before the parent
 * init runs. set copies the modifier settings from another heater into this instance's existing
 * modifier.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.DeviceTransportType;
import com.dralevia.sandship.runtime.transport.TransportSlot;
import com.dralevia.sandship.runtime.transport.linking.ConnectionPointType;
import com.dralevia.sandship.runtime.transport.modifiers.areamodifier.SameDeviceTileAreaOfEffect;
import com.dralevia.sandship.runtime.transport.modifiers.devicesmodifiers.DeviceMaterialModifier;

public class HeaterModel extends BasePassthroughDevice {

    @EditorProperty(description = "Device material modifier", name = "Device material modifier")
    private DeviceMaterialModifier deviceMaterialModifier;

    @Deprecated private float totalTemperatureIncrease = 10f;

    public DeviceMaterialModifier getDeviceMaterialModifier () {
        return deviceMaterialModifier;
    }

    public HeaterModel() {
        // Created in the constructor, so it exists for both set and init.
        deviceMaterialModifier = new DeviceMaterialModifier<>();
    }

    @Override
    public <T extends Component> T init() {
        TransportSlot beltInputSlot = new TransportSlot(this, true, 0, 0, 1, false);
        TransportSlot beltOutputSlot = new TransportSlot(this, false, 1, 0, 1, true);

        // The centre pass-through pair sits at track 0.5 and, unlike the edge points, has no tile
        // link to a neighbouring tile.
        TransportSlot beltPassThroughInputSlotOne = new TransportSlot(this, true, 3, 0.5f, 1, true).transportType(DeviceTransportType.BELT);
        TransportSlot beltPassThroughOutputSlotOne = new TransportSlot(this, false, 2, 0.5f, 1, true).transportType(DeviceTransportType.BELT);

        addConnectionPoint(this, -0.5f, 0, ConnectionPointType.INPUT, beltInputSlot).tileLink(-1, 0, Orientation.EAST);
        addConnectionPoint(this, 0.5f, 0, ConnectionPointType.OUTPUT, beltOutputSlot).tileLink(1, 0, Orientation.EAST);

        addConnectionPoint(this, 0, 0, ConnectionPointType.INPUT, beltPassThroughInputSlotOne);
        addConnectionPoint(this, 0, 0, ConnectionPointType.OUTPUT, beltPassThroughOutputSlotOne);

        // Registers the modifier with a SameDeviceTileAreaOfEffect built from this device; the
        // connection points are added first and the parent init runs last.
        addAreaDeviceModifier(deviceMaterialModifier, new SameDeviceTileAreaOfEffect(this));

        return super.init();
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new HeaterModel();
    }

    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);

        HeaterModel other = (HeaterModel) component;
        // Copies into the existing modifier instead of taking other's object, so the two heaters
        // keep separate modifiers.
        this.deviceMaterialModifier.set(other.deviceMaterialModifier);
        return (T) this;
    }
}
