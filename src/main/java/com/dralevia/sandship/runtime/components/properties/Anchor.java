/*
 * Holds an anchor box as min and max fractions on each axis, edited through editor-annotated
 * fields. Each setter clamps so that min never passes max on its own axis, which makes the order
 * of calls matter when both bounds move. setFrom copies all four values as they are, with no
 * clamping.
 */
package com.dralevia.sandship.runtime.components.properties;

import com.dralevia.sandship.runtime.components.annotations.EditorProperty;

public class Anchor {

	/**
	 * This has no initializer, so it reads as 0; all four corner ids are non-final statics.
	 */
	public static transient int ANCHOR_BOTTOM_LEFT;
	public static transient int ANCHOR_BOTTOM_RIGHT = 3;
	public static transient int ANCHOR_TOP_LEFT = 1;
	public static transient int ANCHOR_TOP_RIGHT = 2;

	/**
	 * All four bounds start at 0.5, so min equals max on both axes until a setter moves them.
	 */
	@EditorProperty(description = "Min Anchors", name = "Min Anchors")
	private float minX = 0.5f;
	@EditorProperty(description = "Min Anchors", name = "Min Anchors")
	private float minY = 0.5f;
	@EditorProperty(description = "Max anchors", name = "Max Anchors")
	private float maxX = 0.5f;
	@EditorProperty(description = "Max anchors", name = "Max Anchors")
	private float maxY = 0.5f;

	public float getMinX () {
		return minX;
	}

	public float getMinY () {
		return minY;
	}

	public float getMaxX () {
		return maxX;
	}

	public float getMaxY () {
		return maxY;
	}

	public void setFrom(Anchor anchorTo) {
		minX = anchorTo.minX;
		maxX = anchorTo.maxX;

		minY = anchorTo.minY;
		maxY = anchorTo.maxY;
	}

	/**
	 * Clamps down to maxX. From the defaults, setMinX(0.8) leaves minX at 0.5, so to raise both
	 * bounds call setMaxX first.
	 */
	public void setMinX (float minX) {
		this.minX = minX;
		if (minX > maxX) {
			this.minX = maxX;
		}
	}

	public void setMaxX (float maxX) {
		this.maxX = maxX;
		if (maxX < minX) {
			this.maxX = minX;
		}
	}

	public void setMinY (float minY) {
		this.minY = minY;
		if (minY > maxY) {
			this.minY = maxY;
		}
	}

	public void setMaxY (float maxY) {
		this.maxY = maxY;
		if (maxY < minY) {
			this.maxY = minY;
		}
	}
}
