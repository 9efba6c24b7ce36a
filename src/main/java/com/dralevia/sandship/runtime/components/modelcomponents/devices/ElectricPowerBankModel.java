/*
 * Network device that acts either as an input or as a source. In input mode it always reports
 * powered on and needs no electricity. Otherwise it needs as much as it produces and follows the
 * base power state.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;

public class ElectricPowerBankModel extends NetworkItemModel {
	/**
	 * Transient and true by default; reset restores true.
	 */
	private transient boolean isInput = true;

	public boolean isInput () {
		return isInput;
	}

	public void setInput (boolean input) {
		isInput = input;
	}

	@Override
	public boolean isPoweredOn () {
		if (isInput) return true;
		return super.isPoweredOn();
	}

	@Override
	public int getElectricityRequiredToFunction () {
		if (isInput) return 0;
		// A non-input bank requires exactly its produced amount, e.g. 40 produced means 40
		// required.
		return getElectricityProduced();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T init () {

		return super.init();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T copy () {
		return (T) (new ElectricPowerBankModel());
	}


	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T set (T component) {
		// Only base state is copied; isInput is not taken from the other component.
		super.set(component);
		Component.compatibleModelCheck(component, this);

		return (T) this;
	}

	@Override
	public void reset () {
		super.reset();

		isInput = true;
	}
}
