/*
 * Registers a speed multiplier with the network's modifier controller for every available device
 * whose model the device target accepts. apply walks the provider's full list of available device
 * IDs, resolves each to its model through engineReference and tests it against the target; detach
 * repeats the same walk and removes the same multiplier for each accepted ID. Removal balances
 * only if the device list and the target's verdicts at detach match those at apply. Without a
 * transport network both methods do nothing beyond the base class.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.BuildingModifierController;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.interfaces.IDeviceProvider;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

public class BuildingDeviceSpeedModifier<DataModel extends BuildingModel> extends BuildingModifier<DataModel> {

    /**
     * Defaults to 0 until set or edited; the same value is handed to the controller on both add
     * and remove, so it must not change while applied.
     */
    @EditorProperty(description = "Multiplier to increase device speed", name = "Multiplier")
    private float speedMultiplier;

    @EditorProperty(description = "Modifier device target", name = "Device Target")
    private ModifierTarget deviceTarget = new ModifierTarget();

    public float getSpeedMultiplier() {
        return speedMultiplier;
    }

    public ModifierTarget getDeviceTarget() {
        return deviceTarget;
    }

    @Override
    public <T extends Component> T copy() {
        return (T) new BuildingDeviceSpeedModifier<DataModel>();
    }

    @Override
    public <T extends Component> T set(T modelComponent) {
        super.set(modelComponent);
        Component.compatibleModelCheck(modelComponent, this);

        BuildingDeviceSpeedModifier<DataModel> castComponent = (BuildingDeviceSpeedModifier<DataModel>) modelComponent;

        this.speedMultiplier = castComponent.speedMultiplier;
        this.deviceTarget.set(castComponent.deviceTarget);

        return (T) this;
    }

    @Override
    public <T extends Component> T init() {
        return super.init();
    }

    @Override
    public void apply(DataModel dataModel) {
        super.apply(dataModel);
        if (dataModel.getTransportNetwork() == null) {
            return;
        }
        TransportNetwork transportNetwork = dataModel.getTransportNetwork();
        BuildingModifierController modifiersController = transportNetwork.getModifiersController();
        IDeviceProvider deviceProvider = transportNetwork.getDeviceProvider();
        Array<ComponentID> availableDevices = deviceProvider.getAllAvailableDevices();

        // Devices are filtered once per apply, so a device that becomes available later gets no
        // multiplier from this application.
        for (ComponentID availableDevice : availableDevices) {

            // Each device ID is resolved to its engine reference to reach the model that the
            // target tests against.
            NetworkItemModel deviceModelComponent = deviceProvider.engineReference(availableDevice).getModelComponent();
            boolean acceptedBy = deviceTarget.isAcceptedBy(deviceModelComponent);

            if (acceptedBy) {
                modifiersController.addDeviceSpeedMultipliersForDeviceID(availableDevice, getSpeedMultiplier());
            }
        }
    }

    @Override
    public void detach(DataModel dataModel) {
        super.detach(dataModel);
        if (dataModel.getTransportNetwork() == null) {
            return;
        }
        BuildingModifierController modifiersController = dataModel.getTransportNetwork().getModifiersController();
        IDeviceProvider deviceProvider = dataModel.getTransportNetwork().getDeviceProvider();
        Array<ComponentID> availableDevices = deviceProvider.getAllAvailableDevices();

        // Mirrors apply step by step, passing the same ID and multiplier that apply added for each
        // accepted device.
        for (ComponentID availableDevice : availableDevices) {
            boolean acceptedBy = deviceTarget.isAcceptedBy(deviceProvider.engineReference(availableDevice).getModelComponent());

            if (acceptedBy) {
                modifiersController.removeDeviceSpeedMultipliersForDeviceID(availableDevice, getSpeedMultiplier());
            }
        }
    }
}
