/*
 * Device event for starting a placement, holding whether the device comes from storage and a price
 * multiplier. The storage-aware set also copies the multiplier from the building model's default,
 * so a custom multiplier must be applied with setPriceMultiplier after set. The other set
 * overloads throw.
 */
package com.dralevia.sandship.runtime.events.device;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class DeviceStartPlaceEvent extends BaseDeviceEvent {

    private boolean fromStorage;
    /**
     * Starts at 1 before any set; set replaces it with the building's default.
     */
    private float priceMultiplier = 1f;

    public boolean isFromStorage() {
        return fromStorage;
    }

    public void setFromStorage(boolean fromStorage) {
        this.fromStorage = fromStorage;
    }

    public float getPriceMultiplier() {
        return priceMultiplier;
    }

    public void setPriceMultiplier(float priceMultiplier) {
        this.priceMultiplier = priceMultiplier;
    }

    public void set(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device,
                    EngineComponent<BuildingModel, BuildingView> building, boolean isFromStorage) {
        super.set(device, building);
        this.fromStorage = isFromStorage;
        // Dereferences building.modelComponent, so a null building throws here, after the device
        // and building are already stored.
        this.priceMultiplier = building.modelComponent.getDefaultDevicePriceMult();
    }

    @Deprecated
    public void set(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device,
                    EngineComponent<BuildingModel, BuildingView> building) {
        // Throws GdxRuntimeException, so the storage flag and price multiplier are never skipped.
        throw new GdxRuntimeException("Use fromStorage boolean");
    }

    @Deprecated
    public void set(EngineComponent<BuildingModel, BuildingView> building) {
        throw new GdxRuntimeException("Use fromStorage boolean");
    }


    /**
     * Returns the same field as getPriceMultiplier.
     */
    public float getMultiplier() {
        return priceMultiplier;
    }
}
