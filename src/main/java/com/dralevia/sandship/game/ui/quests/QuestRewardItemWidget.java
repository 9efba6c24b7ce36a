/*
 * Builds a fixed-size reward cell: the image fitted into a 70-unit square above a centred,
 * localized amount label, with a preferred size of 120 by 140 regardless of content.
 */
package com.dralevia.sandship.game.ui.quests;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;

public class QuestRewardItemWidget extends Table {

    public QuestRewardItemWidget(Image image, int amount) {
        // Uses no extra gap between the image and the amount.
        this(image, amount, 0);
    }

    public QuestRewardItemWidget(Image image, int amount, int paddingToTop) {
        super();

        image.setScaling(Scaling.fit);
        add(image).size(70);

        row();

        InternationalLabel internationalLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, BaseLabel.FontColor.WHITE, I18NKeys.INTEGER_FORMATTING_VALUE, amount);
        internationalLabel.setAlignment(Align.center);
        // The label column is 90 wide, inside the 120 preferred width, and paddingToTop sets the
        // gap below the image.
        add(internationalLabel).width(90).padTop(paddingToTop);
    }

    @Override
    public float getPrefHeight () {
        return 140;
    }

    @Override
    public float getPrefWidth () {
        return 120;
    }
}
