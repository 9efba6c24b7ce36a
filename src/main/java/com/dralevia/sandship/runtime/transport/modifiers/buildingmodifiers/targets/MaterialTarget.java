/*
 * A deprecated ModifierTarget that keeps its own component ID list, shadowing the base field;
 * because it overrides getComponentIDs, the base isAcceptedBy matches against this list instead.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.targets;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers.ModifierTarget;

@Deprecated
public class MaterialTarget extends ModifierTarget {

	@EditorProperty(description = "Device ComponentID", name = "componentID")
	private Array<ComponentID> componentIDs = new Array<>();

	@Override
	public Array<ComponentID> getComponentIDs () {
		return componentIDs;
	}

	/**
	 * Copies the base criteria first, then refills this subclass's own list.
	 */
	public void set(MaterialTarget materialTarget) {
		super.set(materialTarget);
		componentIDs.clear();
		componentIDs.addAll(materialTarget.componentIDs);
	}
}
