package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

/**
 * A device replaced by its upgrade. x and y are the cell of the upgraded device, and the device is
 * the new one.
 */
public class DeviceUpgradeEvent extends BaseDeviceEvent {

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The base set runs first, then the cell is recorded.
     */
    public void set(int x, int y, EngineComponent<NetworkItemModel, DeviceViewComponent> device, EngineComponent<BuildingModel, BuildingView> building) {
        set(device, building);
        this.x = x;
        this.y = y;
    }
}
