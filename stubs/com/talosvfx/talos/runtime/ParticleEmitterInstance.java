package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * one emitter of an effect instance, timed by its effect; it emits no particles.
 */
public class ParticleEmitterInstance implements IEmitter {

    public final Array<Particle> activeParticles = new Array<>();
    public boolean isVisible = true;
    public boolean isAdditive;

    private final Color tint = new Color(Color.WHITE);
    final boolean continuous;
    final float duration;
    boolean complete;

    ParticleEmitterInstance (boolean continuous, float duration) {
        this.continuous = continuous;
        this.duration = duration;
    }

    @Override
    public Array<Particle> getActiveParticles () {
        return activeParticles;
    }

    @Override
    public Color getTint () {
        return tint;
    }
}
