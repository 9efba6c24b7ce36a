/*
 * Carries a killed living device and its building. set fills the building through the parent
 * before storing the device.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
import com.dralevia.sandship.runtime.transport.interfaces.ILivingDevice;

public class DeviceKilledEvent extends BaseBuildingEvent {
    /**
     * Held as the ILivingDevice interface rather than as an engine component.
     */
    private ILivingDevice livingDevice;

    public ILivingDevice getLivingDevice() {
        return livingDevice;
    }

    public void set(EngineComponent<BuildingModel, BuildingView> building, ILivingDevice livingDevice) {
        super.set(building);
        this.livingDevice = livingDevice;
    }
}
