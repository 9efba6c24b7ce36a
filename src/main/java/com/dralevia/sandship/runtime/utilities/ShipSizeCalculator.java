/*
 * Maps a ship level to a grid Size whose width grows by one for each level.
 */
package com.dralevia.sandship.runtime.utilities;

import com.badlogic.gdx.math.MathUtils;
import com.dralevia.sandship.runtime.components.properties.Size;

public final class ShipSizeCalculator {

    public static final Size getShipSizeForLevel (int shipLevel) {
        shipLevel += 1;

        float alpha = shipLevel < 6 ? 1f : 0.6666666667f;
        float beta = shipLevel < 6 ? 0f : 1f;

        int width = MathUtils.round(1 + shipLevel);
        // Level 4 gives shipLevel 5, so the size is 6 by 6. Level 5 gives shipLevel 6, so the
        // width is 7 and the height is round(1 + 1 + 4), which is 6.
        int height = MathUtils.round(1 + beta + alpha * shipLevel);

        return new Size(width, height);
    }

}
