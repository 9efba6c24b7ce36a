package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public final class JobCompletePriceCalculator {

	private static final transient Logger logger = LoggerFactory.getLogger(JobCompletePriceCalculator.class);

	private static final float HC_TIME_0 = 0, HC_TIME_1 = 0.55f, HC_TIME_2 = -0.000298153f, HC_TIME_3 = 0.00000036f;

	private static final float HC_TIME_XB = 0.88f;
	private static final float HC_TIME_XA = 0.88f;

	private static final float HC_TIME_COEFFICIENT = 5.8f;

	private static final int HC_TIME_INFLICT = 2160;

	private static final int HC_TIME_K = 25;

	/**
	 * Returns 0 unless totalDurationSeconds is at least 15 or playerLevel is above 2. Multipliers
	 * under 1 become 1.5; durations under 3 minutes cost 1.
	 */
	public static int calculateJobCompletePrice(int durationSeconds, int totalDurationSeconds, int playerLevel, float priceMultiplier) {
		if (totalDurationSeconds >= 15 || playerLevel > 2) {
			if(priceMultiplier < 1.0f) {
				priceMultiplier = 1.5f;
			}

			if(totalDurationSeconds == 9998) logger.error("Reminder that we are still sending placeholder number");

			float duration = (float) durationSeconds / 60;

			if(duration<3f) return 1;

			// Scaled minutes: cubic up to 2160, power curve above. With multiplier 1.5, 600 s is
			// 10 min, 10/5.8≈1.72, cubic≈0.95, (0.95+3)*1.5≈5.9, floored to 5.
			duration = duration / HC_TIME_COEFFICIENT;

			float MAX_INFLICTION_TIME = HC_TIME_INFLICT;
			if (duration <= MAX_INFLICTION_TIME) {
				//inflicted poly X^3 * a + X^2 * b + X * c + d
				float cost = (float)(
					Math.pow(duration, 3) * HC_TIME_3 +
						Math.pow(duration, 2) * HC_TIME_2 +
						duration * HC_TIME_1 +
						HC_TIME_0
				);
				return MathUtils.floorPositive((cost + 3f)*priceMultiplier);
			} else {
				//non inflicted
				int k = HC_TIME_K;
				float t = (float) (Math.pow(duration, HC_TIME_XB) * HC_TIME_XA);
				return MathUtils.round((k + t)*priceMultiplier);
			}

		}
		return 0;
	}

}
