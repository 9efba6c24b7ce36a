/*
 * A device modifier that shifts a NetworkItemModel's temperature by a fixed delta when applied and
 * by the negated delta when detached, each time after the base class work, so a matched apply and
 * detach cancel out.
 */
package com.dralevia.sandship.runtime.transport.modifiers.devicesmodifiers;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.transport.modifiers.DeviceModifier;

public class DeviceTemperatureDeltaModifier<U extends NetworkItemModel> extends DeviceModifier<U> {

	@EditorProperty(description = "Amount of degrees to change the target device's temperature by", name = "Temperature delta")
	private float temperatureDelta;

	public float getTemperatureDelta() {
		return temperatureDelta;

	}

	public void setTemperatureDelta(float temperatureDelta) {
		this.temperatureDelta = temperatureDelta;
	}

	/**
	 * The fresh instance has a delta of 0 until set copies one in.
	 */
	@Override
	public <T extends Component> T copy() {
		return (T) new DeviceTemperatureDeltaModifier<U>();
	}

	@Override
	public <T extends Component> T init() {
		return super.init();
	}

	@Override
	public <T extends Component> T set(T ecComponent) {
		super.set(ecComponent);
		compatibleModelCheck(ecComponent, this);

		DeviceTemperatureDeltaModifier<U> component = (DeviceTemperatureDeltaModifier<U>) ecComponent;
		this.temperatureDelta = component.temperatureDelta;

		return (T) this;
	}

	@Override
	public void apply(U model) {
		super.apply(model);
	}

	@Override
	public void detach(U model) {
		super.detach(model);
	}

	@Override
	protected void applyToDeviceModel(NetworkItemModel model) {
		super.applyToDeviceModel(model);
		model.deltaTemperature(temperatureDelta);
	}

	@Override
	protected void detachFromToDeviceModel(NetworkItemModel model) {
		super.detachFromToDeviceModel(model);
		// Undoes the change by negation: with a delta of 5, apply adds 5 and detach adds -5, for a
		// net of 0, provided the delta does not change between the two calls.
		model.deltaTemperature(-temperatureDelta);
	}
}
