/*
 * Every inherited set overload is overridden to throw, including DevicePlaceEvent's storage-aware
 * one, which leaves the four-argument set as the only way to fill the event. That set reaches the
 * parent chain through super calls, so its own delegation never triggers the throwing overrides.
 */
package com.dralevia.sandship.runtime.events.device;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

/**
 * Place event for a device that carries a linked device.
 */
public class LinkedDevicePlaceEvent extends DevicePlaceEvent {

    private EngineComponent<? extends NetworkItemModel, DeviceViewComponent> linkedDevice;

    public EngineComponent<? extends NetworkItemModel, DeviceViewComponent> getLinkedDevice() {
        return linkedDevice;
    }

    @Deprecated
    @Override
    public void set(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device,
                    EngineComponent<BuildingModel, BuildingView> building) {
        // Throws GdxRuntimeException for the two-argument form; the two overloads below do the
        // same.
        throw new GdxRuntimeException("Use other set");
    }

    @Deprecated
    @Override
    public void set(EngineComponent<BuildingModel, BuildingView> building) {
        throw new GdxRuntimeException("Use other set");
    }

    @Deprecated
    @Override
    public void set(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device,
                    EngineComponent<BuildingModel, BuildingView> building, boolean isFromStorage) {
        // Overridden because DevicePlaceEvent made this its working overload. Without the
        // override, a caller could fill the event and leave linkedDevice unset.
        throw new GdxRuntimeException("Use other set");
    }

    public void set(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device,
                    EngineComponent<? extends NetworkItemModel, DeviceViewComponent> linkedDevice,
                    EngineComponent<BuildingModel, BuildingView> building, boolean isFromStorage) {
        // A super call, so DevicePlaceEvent's three-argument set runs rather than the throwing
        // override above.
        super.set(device, building, isFromStorage);
        // Stored after the parent chain has recorded the device, building and storage flag.
        this.linkedDevice = linkedDevice;
    }

}
