/*
 * Groups the UI's fixed colours and opacity steps as enums, so colours are chosen by name rather
 * than by hex string. FontColor pairs each Color with a libGDX markup colour tag for inline text
 * colouring; MainUIColour keeps its hex string and parses it to a Color once, when the constant is
 * built; Opacity maps named steps to alpha values. All values are fixed when the enum classes
 * load.
 */
package com.dralevia.sandship.runtime.ui;

import com.badlogic.gdx.graphics.Color;

public class Palette {

    public enum FontColor {
        BLACK(Color.valueOf("#000000ff"), "[#000000ff]"),
        WHITE(Color.valueOf("#ffffff"), "[#ffffff]"),
        ORANGE(Color.valueOf("#ffbf4d"), "[#ffbf4d]"),
        GREEN(Color.valueOf("#acff4e"), "[#acff4e]"),
        RED(Color.valueOf("#f47851"), "[#f47851]"),
        FLAME(Color.valueOf("#ff5513"), "[#ff5513]"),
        ELECTRIC_BLUE(Color.valueOf("#10d3e8"), "[#10d3e8]"),
        MAUVE(Color.valueOf("#e4c4ff"), "[#e4c4ff]"),
        SUNGLOW(Color.valueOf("#ffaf2b"), "[#ffaf2b]"),
        /**
         * Color.valueOf strips a leading '#' if present, so these entries without '#' parse the
         * same way as the others.
         */
        YELLOWISHORANGE(Color.valueOf("ffbf4d"), "[#ffbf4d]"),
        LIGHT_BLUE(Color.valueOf("81c4e3"), "[#81c4e3]"),
        /**
         * Eight digits carry alpha, so CLEAR is fully transparent, while six-digit values get
         * alpha 1.
         */
        CLEAR(Color.valueOf("00000000"), "[#00000000]");


        private final Color color;
        /**
         * Markup tag in "[#rrggbb]" form for text that uses libGDX colour markup; it is kept by
         * hand alongside the Color and is not derived from it.
         */
        private final String hex;

        public Color getColor () {
            return color;
        }

        public String getHex () {
            return hex;
        }

        private FontColor (Color color, String hex) {
            this.color = color;
            this.hex = hex;
        }
    }

    public enum Opacity {
        OPACITY_0(0.0f),
        OPACITY_10(0.1f),
        OPACITY_20(0.2f),
        OPACITY_30(0.3f),
        OPACITY_40(0.4f),
        OPACITY_50(0.5f),
        OPACITY_60(0.6f),
        OPACITY_70(0.7f),
        OPACITY_80(0.8f),
        /**
         * There is no OPACITY_90; the step goes from 0.8 straight to 1.
         */
        OPACITY_100(1f);

        final float opacity;

        public float getOpacity () {
            return opacity;
        }

        private Opacity (float opacity) {
            this.opacity = opacity;
        }
    }

    public enum MainUIColour {
        YELLOW("#ffe565"),
        // GREEN
        GREEN("#67FF3D"),
        LIGHT_GREEN("#8FFF70"),
        DARK_GREEN("#69C128"),
        //BLUE
        BLUE("#49C3F3"),
        LIGHT_BLUE("#6FC9EC"),
        DARK_BLUE("#5B92A8"),
        //RED
        RED("#EF5C48"),
        LIGHT_RED("#FF725F"),
        DARK_RED("#61281f"),
        //ORANGE
        DARK_ORANGE("#FFB81E"),
        LIGHT_ORANGE("#FFE564"),
        ORANGE("#FFBF4D"),
        //BROWN
        LIGHT_BROWN("#CFC3BA"),
        BROWN("#7E7772"),
        MEDIUM_BROWN("#57524f"),
        DARK_BROWN("#271F1B"),
        //MISC
        BLACK("#000000"),
        WHITE("#FFFFFF"),
        GREY("#CFCFCF"),
        LEVEL_XP_BAR("#1BE7E4"),
        RACKLEY("#5b92a8"),
        SHOP_GEMS("#ff86ff"),

        COMMON("#E8632F"),
        RARE("#41CBD8"),
        EPIC("#E49922"),
        LEGENDARY("#D0A7E8"),

        FONT_WHITE_70("#FFFFFFB2"),
        BAKED_GRAY_40("#51595BFF"),

        // FANCY
        FANCY_PURPLE("#73478EFF"),

        // SOCIALS
        DISCORD("#7688d4"),
        REDDIT("#e95633"),
        TWITTER("#4c9eeb"),
        YOUTUBE("#e93223"),

        // Quest
        BLUE_QUEST("#768bb3");


        final String colour;
        final Color colourValue;
        /**
         * Filled from the parsed Color's hashCode in the constructor.
         */
        int hash;

        public String getColour () {
            return colour;
        }

        public Color getColourValue () {
            return colourValue;
        }

        private MainUIColour (String colour) {
            this.colour = colour;
            // Parsing happens once per constant, so getColourValue hands out the same Color
            // instance on every call.
            this.colourValue = Color.valueOf(colour);
            this.hash = this.colourValue.hashCode();
        }
    }
}
