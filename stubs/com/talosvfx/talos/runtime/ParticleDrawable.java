package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * what draws one particle.
 */
public interface ParticleDrawable {

    void setCurrentParticle (Particle particle);

    void draw (Batch batch, Particle particle, Color color);
}
