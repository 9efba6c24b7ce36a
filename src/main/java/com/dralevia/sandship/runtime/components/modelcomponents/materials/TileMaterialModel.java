/*
 * A MaterialModel subtype with no fields of its own; it overrides copy so that copies stay
 * TileMaterialModel, and set and init defer to MaterialModel.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

import com.dralevia.sandship.runtime.components.Component;

public class TileMaterialModel extends MaterialModel {

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T copy() {
		return (T) new TileMaterialModel();
	}

	/**
	 * Delegates all field copying to MaterialModel.set; the cast afterwards requires other to be a
	 * TileMaterialModel.
	 */
	@Override
	public <T extends Component> T set(T other) {
		super.set(other);
		Component.compatibleModelCheck(other, this);

		TileMaterialModel otherSubstanceModel = (TileMaterialModel) other;

		return (T) this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Component> T init() {
		return super.init();
	}
}
