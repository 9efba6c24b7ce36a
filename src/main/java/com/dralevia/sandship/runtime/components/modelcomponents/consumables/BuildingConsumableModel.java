/*
 * A consumable that targets buildings; it adds a list of BuildingModifier objects and a
 * ModifierTarget to the ConsumableModel data. Its getTargetType and getTypeName return BUILDING
 * values, so the base class's getTargetIcon and isSelfDetermined run instead of throwing.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.ConsumableModelType;
import com.dralevia.sandship.runtime.components.properties.ConsumableTargetType;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.ModifierTarget;

public class BuildingConsumableModel extends ConsumableModel {

	@EditorProperty(description = "Modifiers to apply", name = "Building modifiers")
	private Array<BuildingModifier> modifiers = new Array<>();

	@EditorProperty(description = "Modifier building target", name = "Building Target")
	private ModifierTarget buildingTarget = new ModifierTarget();


	public Array<BuildingModifier> getModifiers () {
		return modifiers;
	}

	public ModifierTarget getBuildingTarget () {
		return buildingTarget;
	}

	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);

		BuildingConsumableModel tcomponent = (BuildingConsumableModel)component;
		// The list keeps its own Array but holds the same BuildingModifier objects as the source,
		// so changing one modifier affects both models.
		this.modifiers.clear();
		this.modifiers.addAll(tcomponent.modifiers);

		// buildingTarget is copied into this model's own ModifierTarget instead of being shared.
		this.buildingTarget.set(tcomponent.buildingTarget);

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)new BuildingConsumableModel();
	}

	@Override
	public <T extends Component> T init () {
		// ConsumableModel.init returns this, so no new instance is made.
		return super.init();
	}

	@Override
	public ConsumableTargetType getTargetType () {
		return ConsumableTargetType.BUILDING;
	}

	@Override
	public InternationalString getTypeName () {
		return ConsumableModelType.BUILDING.getName();
	}
}
