/*
 * Scales a fractional rating to a five-point score rounded to one decimal.
 */
package com.dralevia.sandship.runtime.utilities.puzzle;

import com.badlogic.gdx.math.MathUtils;

public final class PuzzleRatingUtil {

    private static final float DISPLAY_PRECISION = 10;
    private static final int RATING_MAX = 5;

    public static final float getPuzzleDisplayRating(float decimalRating) {
        // Example: 0.734 gives 0.734*5*10 = 36.7, rounds to 37, and dividing by 10 gives 3.7.
        return MathUtils.round(decimalRating * RATING_MAX * DISPLAY_PRECISION) / DISPLAY_PRECISION;
    }

}
