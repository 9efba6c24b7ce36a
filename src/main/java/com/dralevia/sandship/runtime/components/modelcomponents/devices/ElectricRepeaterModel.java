/*
 * Network device with no behaviour of its own beyond the base NetworkItemModel.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;

public class ElectricRepeaterModel extends NetworkItemModel {

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T init () {

		return super.init();
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T copy () {
		// A blank instance; set then copies base state into it.
		return (T) (new ElectricRepeaterModel());
	}


	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);

		return (T) this;
	}
}
