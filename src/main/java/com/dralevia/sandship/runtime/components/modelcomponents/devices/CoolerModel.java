/*
 * Registers a device temperature delta modifier over a PointedOneTileAreaOfEffect built from this
 * cooler, during init. The modifier is an editor-exposed field that set copies from another
 * cooler.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.transport.modifiers.areamodifier.PointedOneTileAreaOfEffect;
import com.dralevia.sandship.runtime.transport.modifiers.devicesmodifiers.DeviceTemperatureDeltaModifier;

public class CoolerModel extends NetworkItemModel {

    @EditorProperty (name = "Temperature modifier", description = "Device temperature modifier")
    private DeviceTemperatureDeltaModifier deviceModifier = new DeviceTemperatureDeltaModifier();

    @Override
    public <T extends Component> T copy () {
        return (T) new CoolerModel();
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);

        CoolerModel model = (CoolerModel) component;

        // Keeps this cooler's own modifier object and calls set on it with the source cooler's
        // modifier.
        deviceModifier.set(model.deviceModifier);

        return (T) this;
    }

    @Override
    public <T extends Component> T init () {

        // The area modifier is registered before super.init() runs.
        addAreaDeviceModifier(deviceModifier,  new PointedOneTileAreaOfEffect(this));

        return super.init();
    }
}
