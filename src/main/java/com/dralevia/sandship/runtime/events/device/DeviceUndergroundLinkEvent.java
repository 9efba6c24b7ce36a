/*
 * Device event relating a device to a second device, plus a link-state flag. set stores both
 * devices and the building. The flag is written only by setLinked, so its value does not depend on
 * set.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class DeviceUndergroundLinkEvent extends BaseDeviceEvent {

    /**
     * Uses the exact DeviceViewComponent view type, narrower than the wildcard BaseDeviceEvent
     * uses for the main device.
     */
    private EngineComponent<? extends NetworkItemModel, DeviceViewComponent> other;

    private boolean linkState;

    public EngineComponent<? extends NetworkItemModel, DeviceViewComponent> getOther() {
        return other;
    }

    public boolean isLinkState() {
        return linkState;
    }

    public void set(EngineComponent<? extends NetworkItemModel, DeviceViewComponent> device,
                    EngineComponent<? extends NetworkItemModel, DeviceViewComponent> other,
                    EngineComponent<BuildingModel, BuildingView> building) {
        super.set(device, building);
        this.other = other;
    }

    /**
     * Separate from set; on a fresh instance the flag is false until this runs.
     */
    public void setLinked(boolean linked) {
        this.linkState = linked;
    }
}
