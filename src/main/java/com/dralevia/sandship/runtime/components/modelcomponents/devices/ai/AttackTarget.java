/*
 * Editor-configured target filter made of an all flag and a list of device component IDs. set
 * copies both from another instance.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class AttackTarget {

	@EditorProperty(description = "Apply to all devices", name = "All")
	private boolean all = true;

	@EditorProperty(description = "Device ComponentID", name = "componentID")
	private Array<ComponentID> componentIDs = new Array<>();

	public boolean isAll () {
		return all;
	}

	public Array<ComponentID> getComponentIDs () {
		return componentIDs;
	}

	public void set (AttackTarget other) {
		all = other.all;
		// Clearing first makes the list match the source exactly. The IDs added are the source's
		// own references.
		componentIDs.clear();
		componentIDs.addAll(other.componentIDs);
	}
}
