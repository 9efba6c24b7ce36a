/*
 * Draws a pooled Talos particle effect at the actor's position as part of a scene2d stage. Each
 * draw sets the effect alpha from the actor colour and parent alpha, advances the effect by the
 * frame delta, renders it through the active particle renderer, and restores the batch blend
 * function afterwards. act() passes the actor width into the effect's scope properties.
 */
package com.dralevia.sandship.game.ui.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

public class ParticleActor extends Actor {

	private Vector2 tmp = new Vector2();

	GameParticleEffect gameEffectParticle;

	public GameParticleEffect getGameEffectParticle () {
		return gameEffectParticle;
	}

	public ParticleActor (GameParticleEffect particleEffect) {
		this.gameEffectParticle = particleEffect;
	}

	public ParticleActor (ParticleEffectResourceDescriptor resourceDescriptor) {
		this.gameEffectParticle = Sandship.API().ParticlePools().obtainPooledEffect(resourceDescriptor);
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		batch.setColor(this.getColor());
		ParticleEffectInstance particleEffect = gameEffectParticle.getPooledEffect();
		// Example: parentAlpha 0.5 with colour alpha 0.8 gives the effect alpha 0.4.
		particleEffect.alpha = parentAlpha * this.getColor().a;

		// Saved before rendering so the blend function can be restored once the particle renderer
		// has run.
		int src = batch.getBlendSrcFunc();
		int dst = batch.getBlendDstFunc();

		particleEffect.setPosition(this.getX(), this.getY());
		// The simulation advances only inside draw, so an actor that is not drawn does not
		// progress its effect.
		particleEffect.update(Gdx.graphics.getDeltaTime());

		particleEffect.render(Sandship.API().Render().getRenderingInterface().getActiveParticleRenderer());
		batch.setBlendFunction(src, dst);
	}

	public void preHeat(int frames) {
		ParticleEffectInstance particle = gameEffectParticle.getPooledEffect();
		// Runs 20 steps of 0.05s per unit of frames, one simulated second each; preHeat(3) runs 60
		// steps.
		for (int i = 0; i < 20f * frames; i++) {
			particle.update(0.05f);
		}
	}

	@Override
	public void act (float delta) {
		super.act(delta);
		gameEffectParticle.updateScopeProperties(0, this.getWidth());
	}

	public void restart() {
		gameEffectParticle.getPooledEffect().restart();
	}
}
