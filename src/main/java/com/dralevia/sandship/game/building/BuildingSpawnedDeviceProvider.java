/*
 * Wraps the base device provider so that each device it hands out is also recorded on one
 * building's model, and each device it takes back is removed from it. The building is fixed at
 * construction. obtainDevice registers the device after the base class returns it, and freeDevice
 * unregisters it before the base class releases it.
 */
package com.dralevia.sandship.game.building;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.transport.BaseDeviceProvider;

public class BuildingSpawnedDeviceProvider extends BaseDeviceProvider {

    private EngineComponent<BuildingModel, BuildingView> building;

    public BuildingSpawnedDeviceProvider(EngineComponent<BuildingModel, BuildingView> building, IPlayerController cc) {
        super(Sandship.API().Components(), cc);
        this.building = building;
    }

    @Override
    public EngineComponent<NetworkItemModel, DeviceViewComponent> obtainDevice(
            ComponentID deviceID) {
        EngineComponent<NetworkItemModel, DeviceViewComponent> component =
                super.obtainDevice(deviceID);

        // Registration comes after the base call, so the building records exactly the component
        // the base provider returned.
        building.getModelComponent().addSpawnedDevice(component);

        return component;
    }

    @Override
    public void freeDevice(EngineComponent<NetworkItemModel, DeviceViewComponent> device) {
        // The device leaves the building's record first, while it is still live, and only then
        // goes to the base provider to be freed.
        building.getModelComponent().removeSpawnedDevice(device);
        super.freeDevice(device);
    }
}
