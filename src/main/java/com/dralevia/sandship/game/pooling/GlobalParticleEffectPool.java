/*
 * Pools Talos particle effect instances, one pool per resource descriptor, alongside a static pool
 * of GameParticleEffect wrappers. The constructor registers a pool for every particle in the
 * engine catalogue. Obtaining pairs an instance with a wrapper and records the descriptor it came
 * from. Freeing uses that record to send the instance back to its own pool and the wrapper to the
 * shared pool.
 */
package com.dralevia.sandship.game.pooling;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.pooling.IParticleEffectPools;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.Resources;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;

public class GlobalParticleEffectPool implements IParticleEffectPools {

    private static Logger logger = LoggerFactory.getLogger(GlobalParticleEffectPool.class, Logger.LEVEL_DEBUG);

    /**
     * Static, so every instance of this class shares the same wrapper pool, created with a custom
     * threshold of 5000.
     */
    private static PoolWithBookkeeping<GameParticleEffect> gameParticleEffectPool = new PoolWithBookkeeping<GameParticleEffect>("GlobalParticleEffectPool GameParticleEffects") {

        @Override
        protected GameParticleEffect newObject() {
            return new GameParticleEffect();
        }

    }.setCustomThreshold(5000);

    /**
     * Holds an entry for each wrapper from the moment it is obtained until it is freed.
     */
    private ObjectMap<GameParticleEffect, ParticleEffectResourceDescriptor> spawnedParticles = new ObjectMap<>();

    private ObjectMap<ParticleEffectResourceDescriptor, PoolWithBookkeeping<ParticleEffectInstance>> particlePools = new ObjectMap<>();

    public GlobalParticleEffectPool(Resources resources) {

        final ParticleEffectResourceDescriptor[] availableParticles = EngineResourceCatalogue.Particles.getAvailableParticles();

        for (ParticleEffectResourceDescriptor availableParticle : availableParticles) {
            registerPool(resources, availableParticle, 0, 10);
        }
    }


    @Override
    public GameParticleEffect obtainPooledEffect(ParticleEffectResourceDescriptor resourceName) {
        // Returns null for any descriptor without a registered pool, so callers must handle a null
        // effect.
        if(particlePools.get(resourceName) == null) {
            return null;
        }

        ParticleEffectInstance instance = particlePools.get(resourceName).obtain();

        GameParticleEffect p = gameParticleEffectPool.obtain();

        p.set(resourceName, instance);

        spawnedParticles.put(p, resourceName);

        return p;
    }

    @Override
    public void freePooledEffect(GameParticleEffect effect) {

        // The effect must have been obtained from this pool and not yet freed. Otherwise no
        // descriptor is found and no matching pool exists to take the instance back.
        ParticleEffectResourceDescriptor resourceName = spawnedParticles.remove(effect);

        ParticleEffectInstance pooledEffect = effect.getPooledEffect();

        particlePools.get(resourceName).free(pooledEffect);

        gameParticleEffectPool.free(effect);
    }

    @Override
    public void registerPool(Resources resources, ParticleEffectResourceDescriptor path, int starting, int maximum) {

        // The descriptor is loaded once per registration, and every new instance for this path is
        // created from it.
        final ParticleEffectDescriptor particleEffect = resources.getParticleEffect(path);

        // Registering the same path again replaces its pool. Reset restarts an instance when it is
        // freed, so a reused effect plays from the beginning.
        particlePools.put(path, new PoolWithBookkeeping<ParticleEffectInstance>("ParticleInstance Pool") {

            @Override
            protected ParticleEffectInstance newObject() {
                return particleEffect.createEffectInstance();
            }

            @Override
            protected void reset(ParticleEffectInstance object) {
                super.reset(object);
                object.restart();
            }
        });


    }
}
