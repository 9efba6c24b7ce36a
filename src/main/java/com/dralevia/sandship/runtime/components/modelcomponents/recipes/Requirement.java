package com.dralevia.sandship.runtime.components.modelcomponents.recipes;

import com.dralevia.sandship.runtime.components.Component;

/**
 *
 * Defines that this is a general requirement for type component
 *
 * @param <T> the type of component
 */
public interface Requirement<T extends Component> {

	/**
	 * True when the given component satisfies this requirement.
	 */
	boolean meetsRequirement (T requestedComponent);

}
