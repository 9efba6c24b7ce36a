package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * one particle of an emitter. This stand-in simulates no particles, so none is ever made.
 */
public class Particle {

    public ParticleDrawable drawable;
    public final Color color = new Color(Color.WHITE);
    public float transparency = 1f;

    private final IEmitter emitter;

    public Particle (IEmitter emitter) {
        this.emitter = emitter;
    }

    public IEmitter getEmitter () {
        return emitter;
    }
}
