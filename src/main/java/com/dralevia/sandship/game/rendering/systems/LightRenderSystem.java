/*
 * Renders the emissive parts of other rendering systems into an offscreen light map each frame,
 * exposed through getLightMap. renderMain flushes pending screen draws, redirects drawing into the
 * frame buffer, clears it and sets the world projection. It then raises the shared
 * ViewComponent.renderingEmissive flag while the enabled ship, building and sky systems draw, and
 * lowers it afterwards.
 */
package com.dralevia.sandship.game.rendering.systems;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.rendering.RenderingSystem;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.BasicModel;
import com.dralevia.sandship.runtime.components.viewcomponents.LightView;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.rendering.viewprocessors.LightViewProcessor;

public class LightRenderSystem extends RenderingSystem implements EventListener {


	private static Logger logger = LoggerFactory.getLogger(LightRenderSystem.class);
	Vector3 temp = new Vector3();


	public FrameBuffer getLightMap() {
		return lightMap;
	}

	private BasicModel dummyModel = new BasicModel();

	private FrameBuffer lightMap;

	private LightViewProcessor lightViewProcessor;

	public LightRenderSystem(RenderEngine renderEngine, LightRenderSystemConfiguration configuration) {
		super(renderEngine, configuration);
		// The light map is created once at the current screen size in pixels, with an RGBA colour
		// buffer and no depth buffer.
		int widthHalf = (int) (Gdx.graphics.getWidth() * 1f);
		int heightHalf = (int) (Gdx.graphics.getHeight() * 1f);

		this.lightMap = new FrameBuffer(Pixmap.Format.RGBA8888, widthHalf, heightHalf, false);

		// Configure texture
		Texture texture = this.lightMap.getColorBufferTexture();
		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		this.lightViewProcessor = new LightViewProcessor();

		// Registered so the processor gathers light views during rendering; the reset at the end
		// of renderMain clears them for the next frame.
		renderEngine.getRenderingInterface().registerViewProcessor(this.lightViewProcessor);

		Sandship.API().Events().registerEventListener(this);
	}

	@Override
	protected void renderMain() {
		// Screen draws still queued are flushed before lightMap is bound, so they stay on screen.
		renderEngine.getRenderingInterface().flushBatch(renderEngine.getRenderingInterface().getCurrentBatchType());
		this.lightMap.begin();

		// Cleared to fully transparent black so only this frame's emissive draws remain in the
		// map.
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		RenderingInterface renderingInterface =  renderEngine.getRenderingInterface();

		renderingInterface.setProjectionMatrix(renderingInterface.getCurrentBatchType(), Sandship.API().Cameras().WorldCameraController().getCamera().combined);

		SpaceUtils.touchToWorldSpace(temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0));

		Array<LightView> collected = this.lightViewProcessor.getCollected();
		for (int i = 0; i < collected.size; i++) {
			LightView lightView = collected.get(i);
		}

		renderingInterface.flushBatch(renderingInterface.getCurrentBatchType());

		// True only between here and the reset below; EnvironmentRenderSystem's frame update reads
		// it to skip recycling.
		ViewComponent.renderingEmissive = true;

		if(renderEngine.getShipRenderSystem().isEnabled())
		renderEngine.getShipRenderSystem().renderEmissives(renderingInterface);

		if(renderEngine.getBuildingRenderSystem().isEnabled())
		renderEngine.getBuildingRenderSystem().renderEmissives(renderingInterface);

		if(renderEngine.getSkyEnvironmentRenderSystem().isEnabled())
		renderEngine.getSkyEnvironmentRenderSystem().renderMain();

		// Flushes the emissive draws so they land in lightMap before it ends.
		renderingInterface.flushBatch(renderingInterface.getCurrentBatchType());

		// Lowered after the flush and before end, so draws outside the light map see the normal
		// state.
		ViewComponent.renderingEmissive = false;
		



		this.lightMap.end();

		// Clears collected light views so the next frame starts empty.
		this.lightViewProcessor.reset();
	}

	@Override
	public void dispose() {
		// Frees the light map's GPU resources.
		this.lightMap.dispose();
	}

	@Override
	protected void renderPostUI() {

	}

	public static class LightRenderSystemConfiguration extends RenderingSystemConfiguration {
		public LightRenderSystemConfiguration(boolean enabled) {
			super(enabled);
		}
	}
}
