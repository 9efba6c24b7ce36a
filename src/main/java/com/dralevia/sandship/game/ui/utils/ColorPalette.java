/*
 * Holds shared UI colours as static constants parsed from hex strings, and maps each chest Rarity
 * to one of four of them.
 */
package com.dralevia.sandship.game.ui.utils;

import com.badlogic.gdx.graphics.Color;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;

public class ColorPalette {

    // misc
    public static final Color ORANGE = Color.valueOf("ffbf4d");

    public static final Color JAFFA = Color.valueOf("f47851");
    public static final Color GREEN = Color.valueOf("7ecd26");

    public static final Color INSIDE_GREEN = Color.valueOf("63cc46");
    public static final Color INSIDE_ORANGE = Color.valueOf("ffb31e");
    public static final Color INSIDE_RED = Color.valueOf("e5584e");


    public static final Color GREY = Color.valueOf("c3b6af");

    public static final Color RED = Color.valueOf("ff605c");
    public static final Color BLUE = Color.valueOf("5cdeff");

    /**
     * Color.valueOf drops a leading '#', so these strings parse the same way as the unprefixed
     * ones above.
     */
    public static final Color FLAME = Color.valueOf("#ff5513");
    public static final Color ELECTRIC_BLUE = Color.valueOf("#10d3e8");
    public static final Color MAUVE = Color.valueOf("#e4c4ff");
    public static final Color SUNGLOW = Color.valueOf("#ffaf2b");


    /**
     * Each of the four listed rarities gets its own colour. Any other value returns null, which
     * callers must handle, and a null rarity makes the switch throw a NullPointerException.
     */
    public static Color getColorForRarity(Rarity rarity) {
        switch (rarity) {

            case COMMON:
                return FLAME;
            case RARE:
                return ELECTRIC_BLUE;
            case LEGENDARY:
                return MAUVE;
            case EPIC:
                return SUNGLOW;
            default:
                return null;
        }
    }
}
