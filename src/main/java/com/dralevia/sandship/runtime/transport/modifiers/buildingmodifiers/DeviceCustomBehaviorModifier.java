/*
 * Sets a device feature flag, carrying a float value, on every network device that the modifier's
 * target accepts. `apply` walks all transport nodes and writes the flag on each accepted device.
 * `detach` first looks for another registered modifier with the same flag ID, then removes this
 * modifier's flag from the devices it targets. Where that other modifier's target accepts a
 * device, its value is written back.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.enums.DeviceFeatureFlagID;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;

public class DeviceCustomBehaviorModifier<U extends BuildingModel> extends BuildingModifier<U> {

	/**
	 * The value stored with the flag on each accepted device; it defaults to `1f`.
	 */
	@EditorProperty(description = "Float Data", name = "FloatData")
	private float floatData = 1f;
	@EditorProperty(description = "Device Feature Flag ID", name = "DeviceFeatureFlagID")
	private DeviceFeatureFlagID deviceFeatureFlagID = DeviceFeatureFlagID.PRINTER_INK;
	/**
	 * Decides, device by device, whether this modifier applies; `set` copies into this existing
	 * object.
	 */
	@EditorProperty(description = "Apply to all devices", name = "All")
	private ModifierTarget deviceTarget = new ModifierTarget();

	public DeviceCustomBehaviorModifier() {
	}

	public float getFloatData() {
		return floatData;
	}

	public DeviceFeatureFlagID getDeviceFeatureFlagID() {
		return deviceFeatureFlagID;
	}

	public ModifierTarget getDeviceTarget() {
		return deviceTarget;
	}

	@Override
	public <T extends Component> T copy() {
		// The copy keeps the defaults: `1f`, `PRINTER_INK`, and an empty target.
		return (T) new DeviceCustomBehaviorModifier<U>();
	}

	@Override
	public <T extends Component> T set(T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);

		DeviceCustomBehaviorModifier otherComponent = (DeviceCustomBehaviorModifier) component;

		this.floatData = otherComponent.floatData;
		this.deviceFeatureFlagID = otherComponent.deviceFeatureFlagID;
		this.deviceTarget.set(otherComponent.deviceTarget);


		return (T) this;
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public void apply(U modelComponent) {
		super.apply(modelComponent);

		if (modelComponent.getTransportNetwork() == null) return;

		// Every node in the network is visited, and the target test is made per device, so the
		// cost grows with the network's node count.
		Array<TransportNode> nodes = (Array) modelComponent.getTransportNetwork().getAllNodes();
		for (TransportNode transportNode : nodes) {
			NetworkItemModel networkItemModel = transportNode.getNetworkComponent();

			if (deviceTarget.isAcceptedBy(networkItemModel)) {
				applyToDevice(networkItemModel);
			}
		}
	}

	@Override
	public void detach(U modelComponent) {
		super.detach(modelComponent);

		if (modelComponent.getTransportNetwork() == null) return;

		// another modifier with the same flag takes over after this one is removed
		DeviceCustomBehaviorModifier nextModifier = null;
		Array<DeviceCustomBehaviorModifier> modifiersOfType =
				modelComponent.getTransportNetwork().getModifiersController().getModifiersOfType(DeviceCustomBehaviorModifier.class);

		for (DeviceCustomBehaviorModifier modifier : modifiersOfType) {
			if (modifier.getDeviceFeatureFlagID() == getDeviceFeatureFlagID()) {
				nextModifier = modifier;
				break;
			}
		}

		Array<TransportNode> nodes = (Array) modelComponent.getTransportNetwork().getAllNodes();
		for (TransportNode transportNode : nodes) {
			NetworkItemModel networkItemModel = transportNode.getNetworkComponent();

			// Removal is judged by this modifier's target, but re-application is judged by
			// `nextModifier`'s target. A device accepted only by `nextModifier` therefore has its
			// flag overwritten without being removed first.
			removeFromDevice(networkItemModel);

			if (nextModifier != null && nextModifier.getDeviceTarget().isAcceptedBy(networkItemModel)) {
				applyToDevice(networkItemModel, nextModifier);
			}
		}
	}

	private void applyToDevice(NetworkItemModel networkItemModel) {
		applyToDevice(networkItemModel, this);
	}

	/**
	 * Writes the given modifier's flag ID and value, which is how `detach` can apply another
	 * modifier's settings.
	 */
	private void applyToDevice(NetworkItemModel networkItemModel, DeviceCustomBehaviorModifier modifier) {
		networkItemModel.getDeviceFeatureFlags().setFlag(modifier.getDeviceFeatureFlagID(), modifier.getFloatData());
	}

	/**
	 * A device this modifier's target does not accept keeps its flag untouched.
	 */
	private void removeFromDevice(NetworkItemModel networkItemModel) {
		if (deviceTarget.isAcceptedBy(networkItemModel)) {
			networkItemModel.getDeviceFeatureFlags().removeFlag(getDeviceFeatureFlagID());
		}
	}
}
