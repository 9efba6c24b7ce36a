/*
 * An integer grid cell with a separate fractional offset. The arithmetic methods change this
 * object and return it for chaining. Distance and display coordinates combine the cell and the
 * offset.
 */
package com.dralevia.sandship.runtime.utilities.globalcoord;

import com.badlogic.gdx.math.MathUtils;

public class GridPosition {

	private static final int FLOAT_PRECISION_FOR_DELTAS = 1000; //How high should our float precision be for displaying deltas

	private long x;
	private long y;

	private float xDelta;
	private float yDelta;

	public long getX () {
		return x;
	}

	public void setX (long x) {
		this.x = x;
	}

	public long getY () {
		return y;
	}

	public void setY (long y) {
		this.y = y;
	}

	public float getXDelta () {
		return xDelta;
	}

	public void setXDelta (float xDelta) {
		this.xDelta = xDelta;
	}

	public float getYDelta () {
		return yDelta;
	}

	public void setYDelta (float yDelta) {
		this.yDelta = yDelta;
	}

	public GridPosition () {
	}

	public GridPosition (long x, long y) {
		this.x = x;
		this.y = y;
	}

	public GridPosition (GridPosition other) {
		this.setFrom(other);
	}

	/**
	 * sub, add and multiply change only the cell and leave the offset as it is.
	 */
	public GridPosition sub (long x, long y) {
		this.x -= x;
		this.y -= y;
		return this;
	}

	public GridPosition add (long x, long y) {
		this.x += x;
		this.y += y;
		return this;
	}

	public GridPosition multiply (int scalar) {
		this.x *= scalar;
		this.y *= scalar;
		return this;
	}

	/**
	 * Copies the cell coordinates only, so the copy constructor starts with a zero offset.
	 */
	public GridPosition setFrom (GridPosition other) {
		this.x = other.x;
		this.y = other.y;
		return this;
	}

	public GridPosition delta (float x, float y) {
		this.xDelta = x;
		this.yDelta = y;
		return this;
	}

	public float distanceFrom (GridPosition other) {
		// Widening to double before adding the offsets keeps precision for large cell values; the
		// result is narrowed to float only at the end.
		double x1 = (double) x + ((double) xDelta);
		double y1 = (double) y + ((double) yDelta);
		double x2 = (double) other.x + ((double) other.xDelta);
		double y2 = (double) other.y + ((double) other.yDelta);
		return (float)Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	public long getDisplayX () {
		// Rounds cell plus offset to the nearest whole number: x 3 with offset 0.6 displays as 4.
		return MathUtils.round(x + (xDelta));
	}

	public long getDisplayY () {
		return MathUtils.round(y + (yDelta));
	}

	@Override
	public String toString () {
		return "[" + x + ", " + y + "]" + "\n" +
				"Delta: [" + xDelta + ", " + yDelta + "]";
	}
}
