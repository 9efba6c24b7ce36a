/*
 * Carries a device model and a TransportTransactionStatus for a building, all filled by one set
 * call.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
import com.dralevia.sandship.runtime.transport.TransportTransactionStatus;

public class DeviceJamEvent extends BaseBuildingEvent {

    private NetworkItemModel device;
    private TransportTransactionStatus status;

    public NetworkItemModel getDevice() {
        return device;
    }

    public TransportTransactionStatus getStatus() {
        return status;
    }

    public void set(EngineComponent<BuildingModel, BuildingView> building, NetworkItemModel device, TransportTransactionStatus status) {
        // Assigns the inherited building field directly rather than going through the parent set.
        this.building = building;
        this.device = device;
        this.status = status;
    }
}
