/*
 * Reports whether a world-space rectangle lies wholly outside the world camera's visible area.
 * shouldCull rebuilds the camera rectangle from position, viewport size and zoom on each call and
 * culls when the two rectangles do not overlap.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Rectangle;
import com.dralevia.sandship.game.Sandship;

/**
 * A culling system for the world [based on world coordinates]
 */
public class WorldCullingSystem extends CullingSystem {

    /**
     * Both rectangles are reused fields, so repeated calls allocate nothing but share this mutable
     * state.
     */
    private Rectangle cameraRect = new Rectangle();
    private Rectangle boundsRect = new Rectangle();

    @Override
    public boolean shouldCull(float x, float y, float width, float height) {
        OrthographicCamera camera = Sandship.API().Cameras().WorldCameraController().getCamera();

        float cameraWidth = camera.viewportWidth * camera.zoom;
        float cameraHeight = camera.viewportHeight * camera.zoom;

        // For a camera at (0, 0) with an 800×600 viewport at zoom 2, the visible rectangle is
        // (-800, -600, 1600, 1200).
        float cameraLeft = camera.position.x - cameraWidth / 2f;
        float cameraBottom = camera.position.y - cameraHeight / 2f;

        cameraRect.set(cameraLeft, cameraBottom, cameraWidth, cameraHeight);

        boundsRect.set(x, y, width, height);

        return !cameraRect.overlaps(boundsRect);
    }
}
