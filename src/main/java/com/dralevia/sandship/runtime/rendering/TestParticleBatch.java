/*
 * Draws a Talos particle effect onto a libGDX Batch. render saves the batch colour, then for each
 * visible emitter chooses additive or normal alpha blending and draws every active particle,
 * restoring the saved colour at the end. Built with the no-arg constructor, the renderer has no
 * batch, so render does nothing until setBatch is called.
 */
package com.dralevia.sandship.runtime.rendering;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.talosvfx.talos.runtime.Particle;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.ParticleEmitterInstance;
import com.talosvfx.talos.runtime.render.ParticleRenderer;

public class TestParticleBatch implements ParticleRenderer {

    private Batch batch;
    private Color cache = new Color(Color.WHITE);
    /**
     * Reused for every particle; renderParticle replaces its starting value before each use.
     */
    Color color = new Color(Color.CLEAR);

    public TestParticleBatch() {}

    public TestParticleBatch(Batch batch) {
        this.color = new Color(Color.WHITE);
        this.batch = batch;
    }

    public void setBatch(Batch batch) {
        this.batch = batch;
    }

    @Override
    public void render(ParticleEffectInstance effectInstance) {
        if(batch == null) return;
        cache.set(batch.getColor());

        for(int i = 0; i < effectInstance.getEmitters().size; i++) {
            ParticleEmitterInstance emitterInstance = effectInstance.getEmitters().get(i);

            if (!emitterInstance.isVisible) continue;

            if (emitterInstance.isAdditive) {
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            } else {
                batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }

            for(int j = 0; j < emitterInstance.activeParticles.size; j++) {
                Particle particle = emitterInstance.activeParticles.get(j);
                renderParticle(batch, particle, effectInstance.alpha);
            }
        }

        batch.setColor(cache);
    }


    /**
     * The particle colour is multiplied by the emitter tint, then alpha is replaced, not
     * multiplied, by transparency times effect alpha: transparency 0.5 at effect alpha 0.8 gives
     * 0.4. The colour is set on the batch and also passed to the drawable.
     */
    private void renderParticle(Batch batch, Particle particle, float effectAlpha) {
        if(batch == null) return;

        color.set(particle.color);
        color.mul(particle.getEmitter().getTint());
        color.a = particle.transparency * effectAlpha;

        batch.setColor(color);

        if(particle.drawable != null) {
            particle.drawable.setCurrentParticle(particle);
            particle.drawable.draw(batch, particle, color);
        }

    }
}
