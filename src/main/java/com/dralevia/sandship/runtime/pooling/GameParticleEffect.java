/*
 * Pooled pairing of a particle effect instance with its resource descriptor and a scope payload
 * that carries per-instance dynamic values into the effect. After obtaining one from a pool, set
 * must be called, because it attaches the payload to the instance. The updateScopeProperties
 * overloads then write one float, two floats or a whole numerical value into a numbered slot.
 */
package com.dralevia.sandship.runtime.pooling;

import com.badlogic.gdx.utils.Pool;
import com.dralevia.sandship.runtime.resources.ParticleEffectResourceDescriptor;
import com.talosvfx.talos.runtime.ParticleEffectInstance;
import com.talosvfx.talos.runtime.ScopePayload;
import com.talosvfx.talos.runtime.values.NumericalValue;

public class GameParticleEffect implements Pool.Poolable {

	ParticleEffectResourceDescriptor descriptor;

	ScopePayload scopePayload = new ScopePayload();

	ParticleEffectInstance pooledEffect;

	public ParticleEffectInstance getPooledEffect () {
		return pooledEffect;
	}

	public void set (ParticleEffectResourceDescriptor resourceDescriptor, ParticleEffectInstance pooledEffect) {
		this.descriptor = resourceDescriptor;
		this.pooledEffect = pooledEffect;

		// The same payload object is kept across pool cycles and attached to each new instance.
		pooledEffect.setScope(scopePayload); // set scope for the payload
	}

	public void updateScopeProperties (int slot, float value) {
		scopePayload.getDynamicValue(slot).set(value);

	}

	public void updateScopeProperties (int slot, float x, float y) {
		scopePayload.getDynamicValue(slot).set(x, y);
	}

	public void updateScopeProperties (int slot, NumericalValue numericalValue) {
		scopePayload.getDynamicValue(slot).set(numericalValue);
	}

	@Override
	public void reset () {
		descriptor = null;
		pooledEffect = null;

		// Clears the slot values so a reused wrapper does not carry over the previous effect's
		// inputs.
		scopePayload.reset();
	}

	public void allowCompletion () {
		pooledEffect.allowCompletion();
	}
}
