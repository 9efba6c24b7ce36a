package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * A viewport whose world is always the given height; its width follows the screen's aspect
 * ratio, so the whole screen is used and nothing is stretched (1080 high on a 2:1 screen is 2160
 * wide).
 */
public class FixedHeightViewport extends Viewport {
	private final float fixedHeight;

	public FixedHeightViewport(float fixedHeight, Camera camera) {
		this.fixedHeight = fixedHeight;
		setCamera(camera);
	}

	@Override
	public void update(int screenWidth, int screenHeight, boolean centerCamera) {
		setWorldSize(fixedHeight * screenWidth / (float) screenHeight, fixedHeight);
		setScreenBounds(0, 0, screenWidth, screenHeight);
		apply(centerCamera);
	}
}
