/*
 * Modifier that reaches through a DeviceProvider to every network item it supplies. apply adds the
 * modifier to each device and then calls applyToDeviceModel, and detach removes it and calls
 * detachFromToDeviceModel. Those hooks are empty here, so subclasses put their per-device effects
 * in them. Each call walks the provider's iterator once, so only the devices it yields at that
 * moment are affected.
 */
package com.dralevia.sandship.runtime.transport.modifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;

import java.util.Iterator;

@ComponentProperty(isAbstract = true)
public class DeviceModifier<U extends DeviceProvider> extends AbstractModifier<U> {

    @Override
    public <T extends Component> T copy() {
        return (T) new DeviceModifier<U>();
    }

    @Override
    public <T extends Component> T set(T component) {
        return super.set(component);
    }

    @Override
    public void apply(U target) {
        Iterator<NetworkItemModel> devices = target.getDevices();
        while (devices.hasNext()) {
            NetworkItemModel device = devices.next();
            // The modifier is added to the device before the hook runs, so the hook sees the
            // device already holding it.
            device.addModifier(this);
            applyToDeviceModel(device);
        }
    }

    @Override
    public void detach(U target) {
        Iterator<NetworkItemModel> devices = target.getDevices();
        while (devices.hasNext()) {
            NetworkItemModel device = devices.next();
            device.removeModifier(this);
            // Removal comes before the undo hook, the reverse of the order in apply.
            detachFromToDeviceModel(device);
        }
    }

    protected void applyToDeviceModel(NetworkItemModel model) {

    }

    protected void detachFromToDeviceModel(NetworkItemModel model) {
        
    }

    @Override
    public ModifierReason getReason() {
        return null;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

    @Override
    public void reset() {

    }
}
