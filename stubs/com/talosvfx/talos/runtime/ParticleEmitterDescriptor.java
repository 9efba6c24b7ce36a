package com.talosvfx.talos.runtime;

import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the Talos VFX runtime (com.talosvfx.talos.runtime.*), which no registry serves:
 * the registry of Talos's emitter module classes, whose JSON class tags an effect file may use.
 * The stand-in has no modules, so the list stays empty.
 */
public class ParticleEmitterDescriptor {

    public static final Array<Class<?>> registeredModules = new Array<>();

    public static void registerModules () {
    }
}
