package com.talosvfx.talos.runtime.render;

import com.talosvfx.talos.runtime.ParticleEffectInstance;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * what draws an effect instance.
 */
public interface ParticleRenderer {

    void render (ParticleEffectInstance effectInstance);
}
