/*
 * Event describing a dragged blueprint by its Cost, a price multiplier, the device engine
 * components it holds and whether it came from storage. Each field has its own plain setter and
 * getter, and this class overrides no reset. A sender therefore fills every field it needs itself
 * before handing the event on.
 */
package com.dralevia.sandship.runtime.events.blueprint;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;

public class BlueprintDraggedEvent extends BaseBlueprintEvent {
    private Cost cost;
    /**
     * Kept apart from cost. This class never applies it, so any reader must combine the two
     * itself.
     */
    private float priceMultiplier;
    /**
     * setDevices keeps the array reference it is given, so later changes the sender makes to that
     * array show through getDevices.
     */
    private Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices;
    /**
     * False on a new instance until setFromStorage(true) is called.
     */
    private boolean fromStorage;

    public Cost getCost () {
        return cost;
    }

    public void setCost (Cost cost) {
        this.cost = cost;
    }

    public float getPriceMultiplier () {
        return priceMultiplier;
    }

    public void setPriceMultiplier (float priceMultiplier) {
        this.priceMultiplier = priceMultiplier;
    }

    public Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> getDevices () {
        return devices;
    }

    public void setDevices (Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices) {
        this.devices = devices;
    }

    public boolean isFromStorage () {
        return fromStorage;
    }

    public void setFromStorage (boolean fromStorage) {
        this.fromStorage = fromStorage;
    }
}
