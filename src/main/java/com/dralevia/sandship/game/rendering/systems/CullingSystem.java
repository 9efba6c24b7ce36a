/*
 * Base class for visibility tests: subclasses say from a rectangle whether drawing can be skipped.
 * The Position and Size overload unpacks into that float form.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;

public abstract class CullingSystem {
	public boolean shouldCull (Position position, Size size) {
		return shouldCull(position.getX(), position.getY(), size.getWidth(), size.getHeight());
	}

	/**
	 * Returns true when the rectangle at (x, y) with the given size should not be drawn.
	 */
	public abstract boolean shouldCull (float x, float y, float width, float height);
}
