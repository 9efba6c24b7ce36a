/*
 * Plays a timed ship-upgrade flash. The caller captures the ship's drawing into a half-resolution
 * frame buffer. update() advances a clock that ramps a strength value up for one second, then
 * bursts sparks and a shockwave from the ship's center and drops strength to zero. render()
 * stretches the captured buffer over the world camera's view, and renderParticles() draws the
 * sparks and shockwave. Each frame needs beginCaptureDiffuse, endCaptureDiffuse, render, then
 * renderParticles, because render throws unless a capture was made and renderParticles clears the
 * captured flag.
 */
package com.dralevia.sandship.game.rendering.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;

public class ShipUpgradeEffect {

	private final Sprite glowParticle;
	private final Sprite shockWave;
	private boolean capturedDiffuse;
	private boolean capturingDiffuse;
	float track;
	float strength;

	float explodeTrack;

	private boolean running = false;
	/**
	 * Shared tint for every spark; its alpha is overwritten with each spark's alpha while drawing,
	 * so it keeps the last spark's alpha into the next frame.
	 */
	Color co = Color.valueOf("cd894c");
	private Array<Spark> sparks;
	/**
	 * Seconds on the clock after which renderParticles marks the effect as no longer running.
	 */
	float totalTime = 5f;

	private Vector2 direction;
	private GameParticleEffect particleEffect;
	private Shockwave shock;
	boolean exploded;
	private FrameBuffer sceneBuffer;
	private OrthographicCamera frameBufferCamera;

	public ShipUpgradeEffect () {
		direction = new Vector2();
		sparks = new Array<>();
		// The buffer is half the screen size in each dimension, for example 1920x1080 gives
		// 960x540, and linear filtering smooths it when it is stretched back over the full view.
		sceneBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, (int) (Gdx.graphics.getWidth() / 2f), (int) (Gdx.graphics.getHeight() / 2f), false);
		sceneBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		frameBufferCamera = new OrthographicCamera();

		glowParticle = Sandship.API().GameResources().getSprite("vfx-particle-glow-small");
		shockWave = Sandship.API().GameResources().getSprite("vfx-shockwave");
	}

	public FrameBuffer getSceneBuffer () {
		return sceneBuffer;
	}

	public float getStrength () {
		return strength;
	}

	/**
	 * Resets both clocks, the burst flag and the spark list, so a restarted effect replays from
	 * zero.
	 */
	public void start () {
		running = true;
		track = 0;
		startExplode();
	}

	public void beginCaptureDiffuse (RenderingInterface ri) {
		if (capturingDiffuse) throw new GdxRuntimeException("Already started capturing");
		capturingDiffuse = true;

		if (capturedDiffuse) throw new GdxRuntimeException("Already captured diffuse");


		ShipModel modelComponent = Sandship.API().Ship().getShip().getModelComponent();
		Size size = modelComponent.getSize();

		frameBufferCamera.setToOrtho(true, size.getWidth(), size.getHeight());
		frameBufferCamera.position.set(size.getWidth() / 2f, size.getHeight() / 2f, 0);
		frameBufferCamera.update();

		// Pending batched draws are flushed first so they land in the current target and not in
		// the capture buffer; the buffer is then cleared to transparent so it holds only what is
		// drawn before endCaptureDiffuse.
		ri.flushBatch(ri.getCurrentBatchType());
		sceneBuffer.begin();

		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

	}

	public void endCaptureDiffuse (RenderingInterface ri) {
		if (!capturingDiffuse) throw new GdxRuntimeException("Not capturing, call begin first");
		capturingDiffuse = false;
		capturedDiffuse = true;
		// Flushing before unbinding makes sure the ship's batched draws are written into the
		// buffer.
		ri.flushBatch(ri.getCurrentBatchType());
		sceneBuffer.end();
	}

	/**
	 * Before the burst, strength equals the clock clamped to 1, so track 0.5 gives 0.5. The burst
	 * fires once the clock passes one second. After that, strength falls to zero over 0.1 seconds,
	 * so 0.05 seconds after the burst it is 0.5 again.
	 */
	public void update () {
		track += Gdx.graphics.getDeltaTime();
		if (track > 1f && !exploded) {
			explodeParticles();
		}

		if (exploded) {
			explodeTrack += Gdx.graphics.getDeltaTime();
			strength = 1f - MathUtils.clamp(explodeTrack / 0.1f, 0f, 1f);
		} else {
			strength = MathUtils.clamp(track / 1f, 0, 1f);
		}

	}

	/**
	 * Draws the whole captured texture (UV 0 to 1) over the rectangle the world camera currently
	 * sees. That rectangle's size is the viewport scaled by zoom, and its corner is the camera
	 * position minus half that size.
	 */
	public void render (RenderingInterface ri) {
		if (!capturedDiffuse) throw new GdxRuntimeException("Havent captured diffuse");

		OrthographicCamera camera = Sandship.API().Cameras().WorldCameraController().getCamera();

		float width = camera.viewportWidth * camera.zoom;
		float height = camera.viewportHeight * camera.zoom;
		float left = camera.position.x - width / 2f;
		float bottom = camera.position.y - height / 2f;

		ShipModel modelComponent = Sandship.API().Ship().getShip().getModelComponent();
		Size size = modelComponent.getSize();

		float lightY = MathUtils.random(-1f, 1f);
		float v = Interpolation.pow4In.apply(0f, 1f, 1f);
		float lightY1 = MathUtils.random(-1f, 1f);
		float v1 = Interpolation.pow4In.apply(0f, 1f, 1f);
		float lightY2 = MathUtils.random(-1f, 1f);
		float v2 = Interpolation.pow4In.apply(0f, 1f, 1f);
		float lightY3 = MathUtils.random(-1f, 1f);
		float v3 = Interpolation.pow4In.apply(0f, 1f, 1f);
		ri.setActiveBatchColor(1f, 1f, 1f, 1f);
		ri.render(null, sceneBuffer.getColorBufferTexture(), left, bottom, width, height, 0, 0, 1f, 1f);
	}


	/**
	 * Sparks and the shockwave advance by the frame delta here rather than in update, so they move
	 * only while this is called.
	 */
	public void renderParticles(RenderingInterface ri) {
		ri.setActiveBatchColor(co);
		if (exploded) {
			for (Spark spark : sparks) {
				// Each call adds to the spark's stored force instead of replacing it, so the
				// leftward pull grows by 0.02 every frame.
				spark.setExternalForce(-0.02f, 0f);
				spark.update(Gdx.graphics.getDeltaTime());

				co.a = spark.alpha;
				ri.setActiveBatchColor(co);
				// The drawn size shrinks with alpha, so a spark of size 0.4 at half its life is
				// drawn 0.2 wide.
				ri.render(null, glowParticle, spark.x, spark.y, spark.size * spark.alpha, spark.size * spark.alpha);
			}
		}

		if (exploded) {
			shock.update(Gdx.graphics.getDeltaTime());
			ri.setActiveBatchColor(1f, 1f, 1f, shock.alpha * 0.4f);
			// Drawn centered on the ship's middle at 40% of its current alpha.
			ri.render(null, shockWave, shock.x - shock.size / 2f, shock.y - shock.size / 2f, shock.size, shock.size);

		}
		ri.setActiveBatchColor(Color.WHITE);

		// Clearing the flag requires a fresh capture before the next render call.
		resetCapturedDiffuse();
		if(track > totalTime) {
			running = false;
			return;
		}
	}

	public void resetCapturedDiffuse () {
		capturedDiffuse = false;
	}

	private boolean startExplode () {
		track = 0;
		explodeTrack = 0;
		exploded = false;
		sparks.clear();

		return true;
	}



	/**
	 * Spawns 100 sparks at random points in the ship's bounds widened by one unit, each pushed
	 * outward from the center. Each axis of the unit direction is scaled by a random 10 to 12.2
	 * times 0.7, giving 7 to 8.54. A point exactly at the center keeps a zero direction and so
	 * gets no starting velocity.
	 */
	private void explodeParticles () {
		ShipModel modelComponent = Sandship.API().Ship().getShip().getModelComponent();
		Size size = modelComponent.getSize();

		exploded = true;
		int amount = 100;

		for (int i = 0; i < amount; i++) {
			Spark spark = new Spark();

			float x = MathUtils.random(-1, size.getWidth() + 1);
			float y = MathUtils.random(-1, size.getHeight() + 1);

			direction.set(x, y);

			direction.sub(size.getWidth() / 2f, size.getHeight() / 2f).nor();

			float evx = direction.x * MathUtils.random(10f, 12.2f) * 0.7f;
			float evy = direction.y * MathUtils.random(10f, 12.2f) * 0.7f;

			spark.x = x;
			spark.y = y;

			spark.vx = evx;
			spark.vy = evy;

			spark.life = MathUtils.random(1f, 3f);
			spark.size = MathUtils.random(0.03f, 0.5f);

			sparks.add(spark);
		}

		shock = new Shockwave();
		shock.x = size.getWidth() /2f;
		shock.y = size.getHeight() /2f;
		shock.size = 1f;
	}

	public boolean isRunning () {
		return running;
	}

	public void dispose () {
		sceneBuffer.dispose();
	}

	private static class Spark {
		float x, y;
		float ax, ay;
		float vx, vy;
		float life;
		float track;
		float alpha;
		float size;

		float externalForceX = 0f;
		float externalForceY = 0f;

		/**
		 * Alpha falls linearly over the spark's life, so track 1 with life 2 gives 0.5.
		 * Acceleration drifts randomly by up to 2 per call, shrinks 5% per call and is clamped to
		 * plus or minus 10. Velocity shrinks 4% per call regardless of dt before acceleration is
		 * added.
		 */
		void update (float dt) {
			track += dt;
			alpha = 1f - MathUtils.clamp(track / life, 0, 1f);

			ax += MathUtils.random(-2f, 2f);
			ay += MathUtils.random(-2f, 2f);

			ax *= 0.95f;
			ay *= 0.95f;

			ax += externalForceX * dt;
			ay += externalForceY * dt;

			ax = MathUtils.clamp(ax, -10f, 10f);
			ay = MathUtils.clamp(ay, -10f, 10f);

			vx *= 0.96f;
			vy *= 0.96f;

			vx += ax * dt;
			vy += ay * dt;

			x += vx * dt;
			y += vy * dt;
		}

		void setExternalForce(float externalForceX, float externalForceY) {
			this.externalForceX += externalForceX;
			this.externalForceY += externalForceY;
		}
	}


	private static class Shockwave {
		float x, y;
		float alpha;
		float trackTime;
		float size;
		float life = 0.5f;
		float interpLife = 1.5f;


		public Shockwave() {
			alpha = 0f;
			trackTime = 0f;
		}

		/**
		 * Fades in at 5 per second while younger than 0.5 seconds, reaching full alpha at 0.2,
		 * then fades out at 1 per second. Its size eases out from 0 to 15 over 1.5 seconds.
		 */
		private void update (float deltaTime) {
			trackTime += deltaTime;

			if (trackTime > life) {
				float delta = deltaTime * 1f;
				alpha -= delta;
			} else {
				float delta = deltaTime * 5f;
				alpha += delta;
			}

			alpha = MathUtils.clamp(alpha, 0f, 1f);

			size = Interpolation.pow5Out.apply(0, 15f, MathUtils.clamp(trackTime / interpLife, 0f, 1f));
		}
	}
}
