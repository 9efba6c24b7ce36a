/*
 * Holds four float coefficients set in the editor, each starting at zero. ChestModel keeps two of
 * these objects and fills them through set, which copies field by field once the base class has
 * copied its own state.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.chests;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class ChestCoefs extends ModelComponent {
	@EditorProperty(description = "Slot", name = "slot")
	private float slot = 0;

	@EditorProperty(description = "Redness", name = "redness")
	private float redness = 0;

	@EditorProperty(description = "Green Quantity", name = "greenQ")
	private float greenQ = 0;

	@EditorProperty(description = "Red Quantity", name = "redQ")
	private float redQ = 0;

	public float getSlot () {
		return slot;
	}

	public void setSlot (float slot) {
		this.slot = slot;
	}

	public float getRedness () {
		return redness;
	}

	public void setRedness (float redness) {
		this.redness = redness;
	}

	public float getGreenQ () {
		return greenQ;
	}

	public void setGreenQ (float greenQ) {
		this.greenQ = greenQ;
	}

	public float getRedQ () {
		return redQ;
	}

	public void setRedQ (float redQ) {
		this.redQ = redQ;
	}


	@Override
	public <T extends Component> T copy () {
		// Gives a new instance with all four values at zero; this object's values reach another
		// instance only through set.
		return (T)new ChestCoefs();
	}

	@Override
	public <T extends Component> T init () {
		// Like copy, this returns a new zero-valued instance rather than this one.
		return (T)new ChestCoefs();
	}

	@Override
	public <T extends Component> T set (T component) {
		// The base class copies its state first; the four floats copied below are primitives, so
		// the two objects stay independent afterwards.
		super.set(component);
		Component.compatibleModelCheck(component, this);

		ChestCoefs tcomponent = (ChestCoefs)component;
		this.slot = tcomponent.slot;
		this.redQ = tcomponent.redQ;
		this.greenQ = tcomponent.greenQ;
		this.redness = tcomponent.redness;

		return (T)this;
	}
}
