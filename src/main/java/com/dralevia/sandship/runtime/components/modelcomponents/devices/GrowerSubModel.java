/*
 * Adds one editor-visible float for the recipe track on top of BasicModel. set runs the base copy
 * and the compatibility check, then returns this without copying recipeTrack.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;

public class GrowerSubModel extends BasicModel {

	@EditorProperty(description = "Recipe track debug", name = "Recipe track debug")
	private transient float recipeTrack;
	
	public float getRecipeTrack () {
		return recipeTrack;
	}

	public void setRecipeTrack (float recipeTrack) {
		this.recipeTrack = recipeTrack;
	}

	@Override
	public <T extends Component> T copy () {
		// Returns a blank instance, so recipeTrack starts at zero.
		return (T) new GrowerSubModel();
	}

	@Override
	public <T extends Component> T set (T component) {
		super.set(component);
		Component.compatibleModelCheck(component, this);
		return (T) this;
	}

	@Override
	public <T extends Component> T init () {
		return super.init();
	}
}
