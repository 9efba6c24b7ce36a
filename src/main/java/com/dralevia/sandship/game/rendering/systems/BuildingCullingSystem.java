/*
 * Culls an object when its rectangle does not overlap the area the building camera can see, taking
 * zoom into account.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.dralevia.sandship.game.Sandship;

public class BuildingCullingSystem extends CullingSystem {

	/**
	 * Reused on every call to avoid allocating, so all calls share these two rectangles.
	 */
	private Rectangle cameraRect = new Rectangle();
	private Rectangle boundsRect = new Rectangle();

	@Override
	public boolean shouldCull(float x, float y, float width, float height) {
		OrthographicCamera camera = Sandship.API().Cameras().BuildingCameraController().getCamera();

		// Zoom scales the visible area, e.g. a 20x10 viewport at zoom 2 centred at (50,30) gives
		// left 30, bottom 20, size 40x20.
		float zoom = camera.zoom;
		float viewportWidth = camera.viewportWidth * zoom;
		float viewportHeight = camera.viewportHeight * zoom;

		float left = camera.position.x - viewportWidth/2;
		float bottom = camera.position.y - viewportHeight/2;

		cameraRect.set(left, bottom, viewportWidth, viewportHeight);

		boundsRect.set(x, y, width, height);

		// Overlap uses strict comparisons, so a rectangle that only touches the camera edge is
		// culled.
		return !cameraRect.overlaps(boundsRect);
	}
}
