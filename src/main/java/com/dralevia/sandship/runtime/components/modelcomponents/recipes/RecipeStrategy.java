package com.dralevia.sandship.runtime.components.modelcomponents.recipes;

/**
 * Defines how the device picks its recipes
 */
public enum RecipeStrategy {
	/**
	 * SINGLE and MULTIPLE are the only two strategies a device can be given.
	 */
	SINGLE, MULTIPLE
}
