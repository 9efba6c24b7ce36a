/*
 * Contract for a system that handles one component of type T per call.
 */
package com.dralevia.sandship.runtime.components.systems;

import com.dralevia.sandship.runtime.components.Component;

public interface ComponentSystem<T extends Component> {
	void process(T component);
}
