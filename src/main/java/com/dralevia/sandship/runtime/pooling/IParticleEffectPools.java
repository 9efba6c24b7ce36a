/*
 * Contract for pooled particle effects. A pool is registered per resource descriptor with initial
 * and maximum sizes. Effects for that descriptor are then obtained from it and later handed back
 * through freePooledEffect.
 */
package com.dralevia.sandship.runtime.pooling;

import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.dralevia.sandship.runtime.resources.Resources;

public interface IParticleEffectPools {
	GameParticleEffect obtainPooledEffect (ParticleEffectResourceDescriptor resourceDescriptor);

	void freePooledEffect (GameParticleEffect pooledEffect);

	void registerPool (Resources resources, ParticleEffectResourceDescriptor resourceDescriptor, int initialCount, int maxCount);
}
