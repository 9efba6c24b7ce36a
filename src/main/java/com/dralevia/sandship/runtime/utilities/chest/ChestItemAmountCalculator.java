package com.dralevia.sandship.runtime.utilities.chest;

import com.badlogic.gdx.math.MathUtils;

/**
 * The weighting of the chests are made by a^3 to favor lower outcomes.
 */

public final class ChestItemAmountCalculator {

	private static final float HAPPINESS_BY_AVIK = 3.0f; // this affects the slope

	public static int getAmount(int minAmount, int maxAmount){
		// Cubing a uniform 0-1 roll skews toward min: a roll of 0.5 gives 0.125, so min 10 and max
		// 90 yield 20.
		float select = (float) Math.pow(MathUtils.random(), HAPPINESS_BY_AVIK);

		float amount = minAmount + select * (maxAmount - minAmount);
		return MathUtils.round(amount);
	}

}
