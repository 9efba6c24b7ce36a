package com.dralevia.sandship.runtime.bots;

import com.badlogic.gdx.math.Interpolation;

/**
 * Two-phase easing: a linear ramp from 0 to peakA until warpInPercent, then secondInterp carries
 * the value from peakA to peakB over the rest.
 */
public class WarpInterp extends Interpolation {
	
	private final float warpInPercent, peakA, peakB;
	private final Interpolation secondInterp;
	
	public WarpInterp (float warpInPercent, float peakA, float peakB, Interpolation secondInterp) {
		this.warpInPercent = warpInPercent;
		this.peakA = peakA;
		this.peakB = peakB;
		this.secondInterp = secondInterp;
	}
	
	@Override
	public float apply (float a) {
		if (a < warpInPercent) {
			return peakA / warpInPercent * a;
		} else {
			// With warpInPercent 0.2, a=0.6 rescales to 0.5 for secondInterp.
			float tmp = secondInterp.apply(0f, 1f, (a - warpInPercent) / (1f - warpInPercent));
			return peakA + tmp * (peakB - peakA);
		}
	}
	
}
