/*
 * Pairs a Rarity with the glow background icon and font colour used to show it in the UI. Only the
 * constructor sets the values, and the getters return the stored references as they are.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.materials;

import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;

public class MaterialRarityConfig {

    private Rarity rarity;
    private UIResourceDescriptor iconBgGlow;
    private BaseLabel.FontColor fontColor;


    public Rarity getRarity() {
        return rarity;
    }

    public UIResourceDescriptor getIconBgGlow() {
        return iconBgGlow;
    }

    public BaseLabel.FontColor getFontColor() {
        return fontColor;
    }

    /**
     * Stores each argument as given with no null check, so a null argument is returned unchanged
     * by the matching getter.
     */
    public MaterialRarityConfig(Rarity rarity, UIResourceDescriptor iconBgGlow, BaseLabel.FontColor fontColor) {

        this.rarity = rarity;
        this.iconBgGlow = iconBgGlow;
        this.fontColor = fontColor;
    }
}
