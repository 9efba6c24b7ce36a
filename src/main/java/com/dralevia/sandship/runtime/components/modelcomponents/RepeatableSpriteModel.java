/*
 * Extends BasicModel with horizontal and vertical repeat counts, both starting at 1 and shown as
 * editor properties. set applies BasicModel's set first and then copies both counts, while copy
 * returns a new default instance whose counts are 1.
 */
package com.dralevia.sandship.runtime.components.modelcomponents;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class RepeatableSpriteModel extends BasicModel {

	@EditorProperty(name = "Repeat Horizontal", description = "How many times to repeat sprite horizontally")
	public int repeatH = 1;

	@EditorProperty(name = "Repeat Vertical", description = "How many times to repeat sprite vertically")
	public int repeatV = 1;

	public int getRepeatH() {
		return repeatH;
	}

	public void setRepeatH(int repeatH) {
		this.repeatH = repeatH;
	}

	public int getRepeatV() {
		return repeatV;
	}

	public void setRepeatV(int repeatV) {
		this.repeatV = repeatV;
	}

	@Override
	public <T extends Component> T copy() {
		RepeatableSpriteModel repeatableSpriteModel = new RepeatableSpriteModel();
		return (T) repeatableSpriteModel;
	}

	@Override
	public <T extends Component> T set(T data) {
		super.set(data);

		// The counts are copied as plain ints with no range check, so zero or negative values pass
		// through unchanged.
		RepeatableSpriteModel mc = (RepeatableSpriteModel) data;

		repeatH = mc.repeatH;
		repeatV = mc.repeatV;

		return (T) this;
	}
}
