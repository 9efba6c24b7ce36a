package com.dralevia.tween.interpolations;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

/**
 * A shake that swings about 0 with the given frequency (swings over the whole alpha range) and
 * dies down to 0 at alpha 1. The seed and an offset set the phase, so several axes can shake
 * apart with one instance.
 */
public class ShakeInterpolation extends Interpolation {

	private float frequency;
	private final float seed;

	public ShakeInterpolation (float frequency, float seed) {
		this.frequency = frequency;
		this.seed = seed;
	}

	public void set (float frequency) {
		this.frequency = frequency;
	}

	@Override
	public float apply (float a) {
		return apply(a, 1f);
	}

	public float apply (float a, float offset) {
		float phase = MathUtils.PI2 * frequency * a + seed * offset;
		float swing = (MathUtils.sin(phase) + MathUtils.sin(2.3f * phase + seed)) / 2f;
		return swing * (1f - a);
	}
}
