/*
 * Holds a material recipe: a processing time, input and output material requirements, device
 * requirements and compatible world events, all editable, plus a transient timer. Callers advance
 * the timer with step and clear it through reset, test whether a pool of available items covers
 * every input with onMaterialInput, and ask whether one material fits any input with the two
 * isCompatibleInputMaterial overloads. set copies the editable data from another recipe; the timer
 * and resultingItems are not copied.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.recipes;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.CompatibleWorldEvents;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.CompositeMaterialRequirement;
import com.dralevia.sandship.runtime.components.modelcomponents.recipes.requirements.DeviceRequirement;
import com.dralevia.sandship.runtime.components.viewcomponents.MaterialView;

public class MaterialRecipe extends ModelComponent {


	@EditorProperty(description = "Time this recipe takes to process", name = "Recipe time")
	public float recipeTime = 0f;

	@EditorProperty(description = "Items required by ths recipe", name = "Input Items")
	public Array<CompositeMaterialRequirement> inputItems = new Array<>();

	@EditorProperty(description = "Items output by this recipe", name = "Output items")
	public Array<CompositeMaterialRequirement> outputItems = new Array<>();

	@EditorProperty(description = "Requirements for device to be in", name = "Device requirements")
	public Array<DeviceRequirement> deviceRequirements = new Array<>();

	@EditorProperty(description = "Compatible World Events", name = "Compatible World Events")
	private CompatibleWorldEvents compatibleWorldEvents = new CompatibleWorldEvents();


	private Array<ComponentID> resultingItems = new Array<>();

	/**
	 * Elapsed processing time; step adds to it, reset sets it to 0, and set leaves it untouched,
	 * so a recipe filled from another keeps its own progress.
	 */
	private transient float recipeTrackTime = 0f;

	public float getRecipeTime () {
		return recipeTime;
	}

	public Array<CompositeMaterialRequirement> getInputItems () {
		return inputItems;
	}

	public Array<CompositeMaterialRequirement> getOutputItems () {
		return outputItems;
	}

	public Array<DeviceRequirement> getDeviceRequirements () {
		return deviceRequirements;
	}

	public CompatibleWorldEvents getCompatibleWorldEvents () {
		return compatibleWorldEvents;
	}

	public float getRecipeTrackTime () {
		return recipeTrackTime;
	}

	public void setRecipeTrackTime (float recipeTrackTime) {
		this.recipeTrackTime = recipeTrackTime;
	}

	public void step(float dt) {
		recipeTrackTime += dt;
	}

	/**
	 * Checks inputs in order and returns ACCEPTED_MATERIAL_NOT_READY_TO_PROCESS at the first one
	 * whose available count, taken as 0 when the material is absent from the map, is below its
	 * amount; needing 3 of a material with 2 available stops there. An empty input list always
	 * yields READY_TO_PROCESS.
	 */
	public MaterialRecipe.RecipeProcessResult onMaterialInput(ObjectIntMap<ComponentID> availableItems) {
		for (int i = 0; i < inputItems.size; i++) {
			CompositeMaterialRequirement item = inputItems.get(i);

			if (availableItems.get(item.material, 0) < item.amount) {
				return MaterialRecipe.RecipeProcessResult.ACCEPTED_MATERIAL_NOT_READY_TO_PROCESS;
			}
		}

		return MaterialRecipe.RecipeProcessResult.READY_TO_PROCESS;
	}

	public boolean isCompatibleInputMaterial (EngineComponent<MaterialModel, MaterialView> material) {
		for (int i = 0; i < inputItems.size; i++) {
			CompositeMaterialRequirement item = inputItems.get(i);
			// A material matches only if its ID equals the requirement's and the requirement's own
			// meetsRequirement accepts the component.
			if (item.material.equals(material.getComponentID()) && item.meetsRequirement(material)) return true;
		}

		return false;
	}

	public boolean isCompatibleInputMaterial (ComponentID componentID, boolean ignoreMeta) {
		for (int i = 0; i < inputItems.size; i++) {
			CompositeMaterialRequirement item = inputItems.get(i);
			// ignoreMeta switches the comparison to equalsIgnoreMeta instead of equals; either way
			// the loop returns true on the first matching input.
			if (ignoreMeta) {
				if (item.material.equalsIgnoreMeta(componentID)) return true;
			} else {
				if (item.material.equals(componentID)) return true;
			}
		}

		return false;
	}

	@Override
	public <T extends Component> T copy () {
		return (T) new MaterialRecipe();
	}

	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		compatibleModelCheck(component, this);
		MaterialRecipe other = (MaterialRecipe) component;

		recipeTime = other.recipeTime;

		outputItems.clear();

		// Output requirements are added by reference, so both recipes share the same output
		// objects, while inputs and device requirements below are rebuilt through copy and set.
		outputItems.addAll(other.outputItems);

		inputItems.clear();
		for (int i = 0; i < other.inputItems.size; i++) {
			CompositeMaterialRequirement inputItem = other.inputItems.get(i);
			CompositeMaterialRequirement newInputItem = inputItem.copy().set(inputItem);
			inputItems.add(newInputItem);
		}

		deviceRequirements.clear();
		for (int i = 0; i < other.deviceRequirements.size; i++) {
			DeviceRequirement deviceRequirement = other.deviceRequirements.get(i);
			DeviceRequirement copyRequirement = deviceRequirement.copy().set(deviceRequirement);
			deviceRequirements.add(copyRequirement);
		}

		// World events are copied into this recipe's existing object rather than replacing the
		// reference.
		compatibleWorldEvents.set(other.compatibleWorldEvents);

		return (T) this;
	}

	@Override
	public void reset () {
		super.reset();
		this.recipeTrackTime = 0;
	}

	@Override
	public <T extends Component> T init () {
		return (T) this;
	}

	public enum RecipeProcessResult {
		READY_TO_PROCESS, ACCEPTED_MATERIAL_NOT_READY_TO_PROCESS
	}
}
