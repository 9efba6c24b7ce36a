package com.talosvfx.talos.runtime;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * an emitter of an effect instance.
 */
public interface IEmitter {

    Array<Particle> getActiveParticles ();

    Color getTint ();
}
