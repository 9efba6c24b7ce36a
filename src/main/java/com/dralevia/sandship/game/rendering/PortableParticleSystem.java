package com.dralevia.sandship.game.rendering;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;

import java.util.Iterator;

/**
 * This system is for particles that are not tied to entities/components.
 * We add/remove them and configure them in ways that suit us to get the desired
 * effect.
 */
public class PortableParticleSystem {

	private Array<GameParticleEffect> particleEffects = new Array<>();
	/**
	 * Completed effects are collected here during update and removed afterwards, so
	 * particleEffects is not changed while it is being iterated.
	 */
	private Array<GameParticleEffect> removal = new Array<>();

	public GameParticleEffect playEffect (ParticleEffectResourceDescriptor particle, float delay) {
		final GameParticleEffect gameParticleEffect = Sandship.API().ParticlePools().obtainPooledEffect(particle);

		// The effect is taken from the pool and returned at once, but it joins the update and
		// render list only after delay seconds. Until then it is neither updated nor drawn.
		TweenManager.sequenceReturnFirst(TweenManager.delay(delay),
			TweenManager.runnable(new TweenCompletionListener() {
				@Override
				public void onTweenComplete (Tween tween) {
					addParticleEffect(gameParticleEffect);
				}
			})).startNow();

		return gameParticleEffect;
	}

	/**
	 * Play an effect. This is for an effect that has no parent, it is created and will be updated by the particle system.
	 * @param particleEffectResourceDescriptor descriptor of the effect to play
	 * @return  the game particle effect, so user code can update, allowComplete
	 */
	public GameParticleEffect playEffect (ParticleEffectResourceDescriptor particleEffectResourceDescriptor) {
		GameParticleEffect effect = Sandship.API().ParticlePools().obtainPooledEffect(particleEffectResourceDescriptor);
		addParticleEffect(effect);

		return effect;
	}

	public void removeAndFreeParticle (GameParticleEffect effect) {
		// Removal is by identity, not by equals.
		particleEffects.removeValue(effect, true);
		Sandship.API().ParticlePools().freePooledEffect(effect);
	}

	private void addParticleEffect (GameParticleEffect effect) {
		particleEffects.add(effect);
	}

	public void update (float delta) {
		Iterator<GameParticleEffect> iterator = particleEffects.iterator();

		while (iterator.hasNext()) {
			GameParticleEffect effect = iterator.next();
			effect.getPooledEffect().update(delta);
			if (effect.getPooledEffect().isComplete()) {
				// particle effect is completed
				removal.add(effect);
			}
		}

		// Completed effects go back to the pool and leave the list. The buffer is cleared so the
		// next frame starts empty.
		iterator = removal.iterator();
		while (iterator.hasNext()) {
			GameParticleEffect effect = iterator.next();
			Sandship.API().ParticlePools().freePooledEffect(effect);
			particleEffects.removeValue(effect, true);
		}
		removal.clear();
	}

	public void render (RenderingInterface ri) {
		Iterator<GameParticleEffect> iterator = particleEffects.iterator();

		while (iterator.hasNext()) {
			GameParticleEffect effect = iterator.next();
			ri.render(null, effect.getPooledEffect());
		}

		// Resets standard alpha blending after the effects so later drawing does not inherit the
		// blend mode they set.
		ri.setBlendMode(ri.getCurrentBatchType(), GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Nothing is freed here. update frees each effect once it reports complete.
	 */
	public void allowCompleteAll () {
		for (GameParticleEffect particleEffect: particleEffects) {
			particleEffect.allowCompletion();
		}
	}
}
