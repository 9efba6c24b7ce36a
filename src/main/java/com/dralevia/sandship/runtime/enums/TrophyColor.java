/*
 * Maps each trophy colour to a skin name and a UI palette colour, with a reverse lookup from the
 * palette colour.
 */
package com.dralevia.sandship.runtime.enums;

import com.dralevia.sandship.runtime.ui.Palette;

public enum TrophyColor {

    ORANGE("orange",Palette.MainUIColour.ORANGE),
    RED("red",Palette.MainUIColour.RED),
    YELLOW("yellow",Palette.MainUIColour.YELLOW),
    GREEN("green", Palette.MainUIColour.GREEN),
    BLUE("blue", Palette.MainUIColour.BLUE),
    AQUA("aqua", Palette.MainUIColour.LIGHT_BLUE),
    PURPLE("purple",Palette.MainUIColour.FANCY_PURPLE),
    PINK("pink",Palette.MainUIColour.LEGENDARY);

     String skinName;
     Palette.MainUIColour uiColour;

    public String getSkinName() {
        return skinName;
    }


    public Palette.MainUIColour getUiColour() {
        return uiColour;
    }


    TrophyColor(String name, Palette.MainUIColour colour){
        this.skinName = name;
        this.uiColour = colour;

    }

    /**
     * Linear scan that returns the first constant whose palette colour equals the argument, or
     * null if none match. AQUA matches LIGHT_BLUE and PINK matches LEGENDARY, not palette entries
     * with their own names.
     */
    public static TrophyColor getValueByUIColor(Palette.MainUIColour colour){
        for(TrophyColor trophyColor : TrophyColor.values()){
            if(trophyColor.uiColour.equals(colour)){
                return trophyColor;
            }
        }
        return null;
    }
}
