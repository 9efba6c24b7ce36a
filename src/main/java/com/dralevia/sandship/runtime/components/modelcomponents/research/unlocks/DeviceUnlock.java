/*
 * Research reward that unlocks or upgrades one device. deviceId names an engine component of
 * NetworkItemModel type, and level is the level to upgrade it to. unlock passes this object in a
 * DeviceUnlockEvent through the event module, and set copies both fields from another DeviceUnlock
 * after the base class copies the icon.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.research.DeviceUnlockEvent;

public class DeviceUnlock extends ResearchUnlock {

    @ComponentIDType(componentType = EngineComponent.class, modelComponentType = NetworkItemModel.class)
    @EditorProperty(description = "Device to unlock", name = "Device")
    public ComponentID deviceId;

    /**
     * Defaults to 0 when it is not set in the editor. The value goes out with the event unchanged.
     */
    @EditorProperty(description = "Level to upgrade for this device", name = "Level")
    public int level;

    public ComponentID getDeviceId () {
        return deviceId;
    }

    public void setDeviceId (ComponentID deviceId) {
        this.deviceId = deviceId;
    }

    public int getLevel () {
        return level;
    }

    public void setLevel (int level) {
        this.level = level;
    }

    @Override
    public <T extends Component> T copy () {
        DeviceUnlock deviceUnlock = new DeviceUnlock();
        return (T) deviceUnlock;
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        DeviceUnlock deviceUnlock = (DeviceUnlock)component;
        deviceId = deviceUnlock.getDeviceId();
        level = deviceUnlock.getLevel();
        return (T) this;
    }

    @Override
    public void unlock (EventModule events) {
        super.unlock(events);
        DeviceUnlockEvent event = events.obtainFreeEvent(DeviceUnlockEvent.class);
        // Filling the event before fireEvent lets listeners read deviceId and level from it.
        event.set(this);
        events.fireEvent(event);
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }
}
