/*
 * A deprecated `ModifierTarget` subclass that keeps its own component-ID list and returns it from
 * `getComponentIDs`. `set` copies the base state first, then replaces this list's contents with
 * the other target's IDs.
 */
package com.dralevia.sandship.runtime.transport.modifiers.buildingmodifiers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Tags;

@Deprecated
public class DeviceTarget extends ModifierTarget {

	/**
	 * Overrides the ID list that callers of `getComponentIDs` see on this subclass.
	 */
	@EditorProperty(description = "Device ComponentID", name = "componentID")
	private Array<ComponentID> componentIDs = new Array<>();

	@Deprecated
	private boolean all = false;
	@Deprecated
	private Tags tags = new Tags();

	@Override
	public Array<ComponentID> getComponentIDs() {
		return componentIDs;
	}

	public void set(DeviceTarget deviceTarget) {
		// The base state is copied first, then this list is emptied and refilled; without the
		// `clear`, any IDs already present would be kept alongside the copied ones.
		super.set(deviceTarget);

		componentIDs.clear();
		componentIDs.addAll(deviceTarget.componentIDs);
	}
}
