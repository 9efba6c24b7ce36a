/*
 * Finds where a segment from a start point to a rectangle's center crosses the rectangle's border.
 * Edges are tested in a fixed order and the first hit wins, with the point written into the given
 * vector.
 */
package com.dralevia.sandship.game.camera;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class BoundsUtils {
	// checks left, right, top, bottom edges against the segment from start to the rectangle's center
	static public boolean intersectSegmentToMiddleRectangle(float startX, float startY, Rectangle rectangle, Vector2 intersection) {
		// Unpacks the Rectangle into its fields and calls the float overload.
		return intersectSegmentToMiddleRectangle(startX, startY,
												 rectangle.x, rectangle.y, rectangle.width, rectangle.height,
												 intersection);
	}
	/**
	 * Example: for a rectangle at x=0, y=0, width 10, height 4 and start (-10,2), the center is
	 * (5,2). The left edge crosses the segment at (0,2), so the method returns true with that
	 * point.
	 */
	static public boolean intersectSegmentToMiddleRectangle (float startX, float startY, float x, float y, float width, float height, Vector2 intersection) {
		float midX = x + width / 2;
		float midY = y + height / 2;

		if (Intersector.intersectSegments(x, y, x, y + height, startX, startY, midX, midY, intersection)) return true;

		if (Intersector.intersectSegments(x + width, y, x + width, y + height, startX, startY, midX, midY, intersection)) return true;

		if (Intersector.intersectSegments(x, y + height, x + width, y + height, startX, startY, midX, midY, intersection)) return true;

		if (Intersector.intersectSegments(x, y, x + width, y, startX, startY, midX, midY, intersection)) return true;

		// Reached when no edge crosses the segment, for example when the start point lies inside
		// the rectangle, since the whole segment then stays inside.
		return false;
	}



}
