package com.dralevia.sandship.runtime.components.viewcomponents.util;

/**
 * The part of a view that is drawn: an x, y offset and a width and height, in the units the
 * caller works in (fractions of a unit-sized view or world units).
 */
public class ClippingParams {
	public float x;
	public float y;
	public float width;
	public float height;

	public ClippingParams set(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		return this;
	}
}
