/*
 * Abstract base for device events that pair one device engine component with the building it sits
 * in. Subclasses that add their own set overloads route them through the two-argument set here,
 * which stores the device and then hands the building to BaseBuildingEvent.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public abstract class BaseDeviceEvent extends BaseBuildingEvent {

    /**
     * The wildcards let any device model and view subtype be stored. Readers get the wildcard type
     * back and must cast the model, as DeviceGroupMoveEvent.debugLog does.
     */
    private EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device;

    public EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> getDevice() {
        return device;
    }

    public void set(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device,
                    EngineComponent<BuildingModel, BuildingView> building) {
        this.device = device;
        // This is a super call, so it reaches BaseBuildingEvent's one-argument set directly and
        // never a subclass override of it. DeviceDeleteEvent and DevicePlaceEvent override that
        // method to throw, and this path does not hit them.
        super.set(building);
    }

}
