/*
 * A ChestModel that also carries tutorial rewards: a map from ComponentID to amount, plus a
 * crystal count. set copies the chest fields through ChestModel.set and then copies the rewards.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.chests;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class TutorialChestModel extends ChestModel {
	@EditorProperty(description = "Reward resources", name = "Reward Resources")
	private ObjectMap<ComponentID, Integer> resources = new ObjectMap<>();

	@EditorProperty(description = "Crystal Reward", name = "Crystal Reward")
	private int crystalReward = 0;

	public ObjectMap<ComponentID, Integer> getResources () {
		return resources;
	}

	public int getCrystalReward () {
		return crystalReward;
	}


	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);

		TutorialChestModel tcomponent = (TutorialChestModel)component;

		// Clearing and then calling putAll keeps this model's own map object while replacing its
		// entries; the ComponentID keys are shared with the source.
		this.resources.clear();
		this.resources.putAll(tcomponent.resources);
		this.crystalReward = tcomponent.crystalReward;

		return (T)this;
	}

	@Override
	public <T extends Component> T copy () {
		return (T)new TutorialChestModel();
	}

	@Override
	public <T extends Component> T init () {
		// Returns this unchanged; copy is the method that makes a new object.
		return (T)this;
	}
}
