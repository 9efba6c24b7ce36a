/*
 * Device event for removing a device, adding whether it goes to storage and whether the removal is
 * propagated to the server. Only the three-argument set fills it. The inherited two-argument and
 * one-argument set overloads are overridden to throw, so callers must always state the storage
 * choice. reset restores propagation to true.
 */
package com.dralevia.sandship.runtime.events.device;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class DeviceDeleteEvent extends BaseDeviceEvent {

    private boolean isDeleteToStorage;
    /**
     * Starts true and reset sets it back to true, so only an explicit setPropagateToServer(false)
     * turns it off, and only until the next reset.
     */
    private boolean propagateToServer = true;

    public boolean isDeleteToStorage() {
        return isDeleteToStorage;
    }

    public void setDeleteToStorage(boolean deleteToStorage) {
        isDeleteToStorage = deleteToStorage;
    }

    public boolean isPropagateToServer() {
        return propagateToServer;
    }

    public void setPropagateToServer(boolean propagateToServer) {
        this.propagateToServer = propagateToServer;
    }

    public void set(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device,
                    EngineComponent<BuildingModel, BuildingView> building, boolean isDeleteToStorage) {
        // A super call, so it goes straight to BaseDeviceEvent's set and not to the throwing
        // override below.
        super.set(device, building);
        this.isDeleteToStorage = isDeleteToStorage;
    }

    @Deprecated
    public void set(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device,
                    EngineComponent<BuildingModel, BuildingView> building) {
        // Throws GdxRuntimeException on any call, so a delete event is never filled without the
        // storage flag.
        throw new GdxRuntimeException("Use method with isDeleteToStorage");
    }

    @Deprecated
    public void set(EngineComponent<BuildingModel, BuildingView> building) {
        // Same guard for the building-only overload inherited from BaseBuildingEvent.
        throw new GdxRuntimeException("Use method with isDeleteToStorage");
    }

    @Override
    public void reset() {
        super.reset();
        propagateToServer = true;
    }
}
