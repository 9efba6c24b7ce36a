/*
 * Consumable that switches ship visual effects on and off by tag, with one tag set for each
 * direction. It targets the ship-VFX target, and ConsumableCompatibility checks it for stacking
 * and running events.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.components.properties.Tags;

public class ShipVFXConsumable extends ConsumableModel {

	/**
	 * Both tag sets are created with the object and set fills them in place with setFrom, so
	 * references returned by the getters keep following this model's values.
	 */
	@EditorProperty (description = "Tags of ship vfx to turn on", name = "vfxToTurnOnTags")
	private Tags vfxToTurnOnTags = new Tags();

	@EditorProperty (description = "Tags of ship vfx to turn off", name = "vfxToTurnOffTags")
	private Tags vfxToTurnOffTags = new Tags();

	public Tags getVfxToTurnOnTags () {
		return vfxToTurnOnTags;
	}

	public Tags getVfxToTurnOffTags () {
		return vfxToTurnOffTags;
	}

	/**
	 * Runs the parent copy, then the compatibility check, then copies both tag sets; the cast
	 * assumes other is a ShipVFXConsumable.
	 */
	@Override
	public <T extends Component> T set (T other) {
		super.set(other);

		compatibleModelCheck(other, this);

		ShipVFXConsumable otherModel = (ShipVFXConsumable)other;
		vfxToTurnOnTags.setFrom(otherModel.vfxToTurnOnTags);
		vfxToTurnOffTags.setFrom(otherModel.vfxToTurnOffTags);

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)new ShipVFXConsumable();
	}

	@Override
	public <T extends Component> T init () {
		return super.init();
	}

	@Override
	public ConsumableTargetType getTargetType () {
		return ConsumableTargetType.SHIP_VFX;
	}
}
