package com.dralevia.sandship.runtime.utilities.puzzle;

import com.badlogic.gdx.math.MathUtils;

public final class PuzzleRankUtil {
    private static final int RANK_MAX = 5;
    private static final float DISPLAY_PRECISION = 10f;

    /**
     * Returns the rank for display purposes rounded to one digit after the point
     *
     * @param rank The rank of the puzzle from 0 to 1
     * @return The puzzle rank multiplied by {@code RANK_MAX} and rounded to have 1 number after point
     */
    public static final float getPuzzleDisplayRank(float rank) {
        // Example: a rank of 0.73 gives 0.73 * 5 * 10 = 36.5, which rounds to 37 and is shown as
        // 3.7.
        return MathUtils.round(rank * RANK_MAX * DISPLAY_PRECISION) / DISPLAY_PRECISION;
    }
}
