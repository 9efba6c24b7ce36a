/*
 * Scatters faint dirt patches and stones over the world bounds and draws those near the camera.
 * The constructor loads a small set of template sprites and calls initialState, which fills the
 * active lists with random placements. onFrameEvent moves any instance that has drifted past the
 * left edge back to the right, and moveEnvironment shifts all instances sideways. Many placements
 * share one Sprite, so every draw rewrites that sprite's properties first.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.rendering.RenderingSystem;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public class EnvironmentRenderSystem extends RenderingSystem implements EventListener {

	Array<BasicSpriteWrapper> activeRocks = new Array<BasicSpriteWrapper>();
	Array<BasicSpriteWrapper> activeDirt = new Array<BasicSpriteWrapper>();
	Array<BasicSpriteWrapper> activeHills = new Array<BasicSpriteWrapper>();

	/**
	 * Templates loaded once: eight stone and four dirt sprites, each shared by many placements.
	 */
	Array<Sprite> rocks = new Array<Sprite>();
	Array<Sprite> dirts = new Array<Sprite>();


	/**
	 * Reused as the argument of every getHardWorldBounds call.
	 */
	private Rectangle rectangle = new Rectangle();
	public EnvironmentRenderSystem(RenderEngine renderEngine, RenderingSystemConfiguration configuration) {
		super(renderEngine, configuration);

		Sandship.API().Events().registerEventListener(this);

		{
			for (int i = 1; i < 5; i++) {
				Sprite sprite = Sandship.API().GameResources().getSprite("desert-ground-texture-" + i);

				float sizeX = 1f;
				// Width becomes 1 and height keeps the aspect ratio, so a 200x100 image is sized 1
				// by 0.5.
				sprite.setSize(sizeX, sizeX / (sprite.getWidth() / sprite.getHeight()));
				dirts.add(sprite);
			}

			for (int i = 1; i < 9; i++) {

				Sprite sprite = Sandship.API().GameResources().getSprite("desert-ground-stones-" + i);

				float sizeX = 1f;
				sprite.setSize(sizeX, sizeX / (sprite.getWidth() / sprite.getHeight()));
				rocks.add(sprite);
			}
		}




		initialState();
	}

	@EventHandler
	public void onFrameEvent(FrameEvent event) {
		// Recycling runs every frame but is skipped while the emissive pass has the shared flag
		// set.
		Rectangle targetRect = Sandship.API().Cameras().WorldCameraController().getHardWorldBounds(rectangle);
		for (BasicSpriteWrapper basicSpriteWrapper : activeHills) {
			if(!ViewComponent.renderingEmissive)
				basicSpriteWrapper.update(targetRect);
		}
		for (BasicSpriteWrapper basicSpriteWrapper : activeDirt) {
			if(!ViewComponent.renderingEmissive)
				basicSpriteWrapper.update(targetRect);
		}
		for (BasicSpriteWrapper basicSpriteWrapper : activeRocks) {
			if(!ViewComponent.renderingEmissive)
				basicSpriteWrapper.update(targetRect);
		}
	}

	/**
	 * Replaces all placements: 200 dirt patches (scale 3 to 7, alpha 0.2 to 0.5) and 210 opaque
	 * stones (scale 0.5 to 1), each tilted up to 20 degrees either way and randomly flipped.
	 */
	public void initialState() {
		activeHills.clear();
		activeDirt.clear();
		activeRocks.clear();

		Rectangle targetRect = Sandship.API().Cameras().WorldCameraController().getHardWorldBounds(rectangle);

		// The x range reaches 20% past the bounds, so x=0 and width=10 gives a right edge of 12.
		float targetRight = targetRect.x  + (targetRect.width * 1.2f);
		float targetTop = targetRect.y + targetRect.height;

		float left = targetRect.x;
		float right = targetRight;
		float bottom = targetRect.y;
		float top = targetTop;


		for (int i = 0; i < 200; i++) {
			float x = MathUtils.random(left, right);
			float y = MathUtils.random(bottom, top);
			float s = MathUtils.random(3f, 7f);
			float rotation = MathUtils.random(-20, 20);
			boolean flipX = MathUtils.randomBoolean();

			float alpha = MathUtils.random(0.2f, 0.5f);

			Sprite sprite = this.dirts.random();

			BasicSpriteWrapper wrapper = new BasicSpriteWrapper();
			wrapper.spriteReference = sprite;
			wrapper.x = x;
			wrapper.y = y;
			wrapper.s = s;
			wrapper.rotation = rotation;
			wrapper.flipX = flipX;
			wrapper.alpha = alpha;

			activeDirt.add(wrapper);
		}

		for (int i = 0; i < 210; i++) {
			float x = MathUtils.random(left, right);
			float y = MathUtils.random(bottom, top);
			float s = MathUtils.random(0.5f, 1f);
			float rotation = MathUtils.random(-20, 20);
			boolean flipX = MathUtils.randomBoolean();

			Sprite sprite = this.rocks.random();

			BasicSpriteWrapper wrapper = new BasicSpriteWrapper();
			wrapper.spriteReference = sprite;
			wrapper.x = x;
			wrapper.y = y;
			wrapper.s = s;
			wrapper.flipX = flipX;
			wrapper.rotation = rotation;
			wrapper.alpha = 1;

			activeRocks.add(wrapper);
		}
	}

	/**
	 * Shifts every placement by x world units; ones pushed past the left edge are recycled by the
	 * next frame event.
	 */
	public void moveEnvironment(float x) {
		for (BasicSpriteWrapper basicSpriteWrapper : activeDirt) {
			basicSpriteWrapper.x += x;
		}

		for (BasicSpriteWrapper basicSpriteWrapper : activeRocks) {
			basicSpriteWrapper.x += x;
		}

		for (BasicSpriteWrapper basicSpriteWrapper : activeHills) {
			basicSpriteWrapper.x += x;
		}
	}

	Rectangle cameraRect = new Rectangle();
	Rectangle temp = new Rectangle();

	@Override
	protected void renderMain() {
		RenderingInterface renderingInterface = renderEngine.getRenderingInterface();
		OrthographicCamera worldCamera = Sandship.API().Cameras().WorldCameraController().getCamera();
		renderingInterface.setProjectionMatrix(renderingInterface.getCurrentBatchType(), worldCamera.combined);

		// The visible area is the viewport times zoom, centred on the camera: an 80 by 45 viewport
		// at zoom 2 around (0,0) starts at (-80,-45) and spans 160 by 90.
		float zoomLevel = worldCamera.zoom;
		float screenX = worldCamera.viewportWidth * zoomLevel;
		float screenY = worldCamera.viewportHeight * zoomLevel;

		Vector3 cameraPosition = worldCamera.position;

		float borderX = cameraPosition.x - screenX * 0.5f;
		float borderY = cameraPosition.y - screenY * 0.5f;

		// Each placement's box is padded 2 units per side before the test, so ones just outside
		// the view are still drawn.
		float borderSize = 2.0f;

		cameraRect.set(borderX, borderY, screenX, screenY);

		// Stones fade as zoom grows: zoom is clamped to 1.1..2, which gives 0.91 at 1.1, 0.55 at
		// 1.5 and 0.1 at 2.
		float filterFactor = MathUtils.clamp(zoomLevel, 1.1f, 2);

		float borderFade = 1 - 0.9f * (filterFactor - 1);

		// Dirt draws first so stones land on top; dirt keeps interpolatedAlpha 1.
		for (BasicSpriteWrapper basicSpriteWrapper : activeDirt) {
			float width = basicSpriteWrapper.spriteReference.getWidth() * basicSpriteWrapper.s;
			float height = basicSpriteWrapper.spriteReference.getHeight() * basicSpriteWrapper.s;
			temp.set(basicSpriteWrapper.x - borderSize, basicSpriteWrapper.y - borderSize, width + borderSize * 2, height + borderSize * 2);
			if(cameraRect.contains(temp) || cameraRect.overlaps(temp)) {
				basicSpriteWrapper.render(renderingInterface);
			}
		}

		for (BasicSpriteWrapper basicSpriteWrapper : activeRocks) {
			float width = basicSpriteWrapper.spriteReference.getWidth() * basicSpriteWrapper.s;
			float height = basicSpriteWrapper.spriteReference.getHeight() * basicSpriteWrapper.s;
			temp.set(basicSpriteWrapper.x - borderSize, basicSpriteWrapper.y - borderSize, width + borderSize * 2, height + borderSize * 2);
			if(cameraRect.contains(temp) || cameraRect.overlaps(temp)) {
				basicSpriteWrapper.interpolatedAlpha = borderFade;
				basicSpriteWrapper.render(renderingInterface);
			}
		}

	}

	@Override
	protected void renderPostUI() {

	}

	@Override
	public void processMain() {
		super.processMain();
	}


	@Override
	public void dispose() {
	}

	public static class EnvironmentRenderSystemConfiguration extends RenderingSystemConfiguration {
	}

	private static class BasicSpriteWrapper {

		/**
		 * Scratch rectangle shared by all placements and overwritten by each update.
		 */
		static Rectangle testRectangle = new Rectangle();

		Sprite spriteReference;
		float x;
		float y;
		float alpha;
		float s;
		float rotation;
		boolean flipX;
		float interpolatedAlpha = 1;


		void update(Rectangle targetRect) {
			// check if outside and reassign

			testRectangle.set(this.x - (this.spriteReference.getWidth() * this.s) * 0.5f, this.y, this.spriteReference.getWidth() * this.s, this.spriteReference.getHeight() * this.s);

			// Recycled only when x is left of the bounds and the box, horizontally centred on x,
			// no longer overlaps them; with bounds x=0, width 10, a stone at x=-3 of width 1 moves
			// to x=11 at a random height.
			if (this.x < targetRect.x && !testRectangle.overlaps(targetRect)) {
				this.y = MathUtils.random(targetRect.y, targetRect.y + targetRect.height);
				this.x = targetRect.x + (targetRect.width * 1.1f);
			}
		}

		/**
		 * Scale, flip, origin, rotation, position and alpha are all set per draw because the
		 * Sprite is shared; a skipped one would carry over from the last placement drawn.
		 */
		void render(RenderingInterface renderingInterface) {
			this.spriteReference.setScale(s);
			this.spriteReference.setFlip(flipX, false);
			this.spriteReference.setOriginCenter();
			this.spriteReference.setRotation(rotation);

			this.spriteReference.setPosition(this.x, this.y);
			// Base alpha times the zoom fade that renderMain sets on stones.
			this.spriteReference.setAlpha(this.alpha * this.interpolatedAlpha);
			renderingInterface.render(null, this.spriteReference);
		}
	}
}
