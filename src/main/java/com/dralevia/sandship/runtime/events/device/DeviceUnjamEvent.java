/*
 * Carries a device model for a building, filled by one set call; unlike DeviceJamEvent, it has no
 * status.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;

public class DeviceUnjamEvent extends BaseBuildingEvent {

    private NetworkItemModel device;

    public NetworkItemModel getDevice() {
        return device;
    }

    public void set(EngineComponent<BuildingModel, BuildingView> building, NetworkItemModel device) {
        // Writes the inherited building field directly, as DeviceJamEvent does, instead of calling
        // the parent set.
        this.building = building;
        this.device = device;
    }
}
