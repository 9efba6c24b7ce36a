/*
 * Stacks a header label, a time icon and a remaining-time label in three rows, and lets callers
 * push a new remaining duration into the bottom label. Both update methods hand the label
 * milliseconds in parameter slot 0, so the label's format key always gets the same unit whichever
 * method is called.
 */
package com.dralevia.sandship.game.ui.components.containers;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class RemainingTimeWidget extends Table {
    InternationalLabel remainingTime;

    public RemainingTimeWidget() {

        BaseLabel.FontStyle fontStyle = BaseLabel.FontStyle.NEW_SIZE_24;
        BaseLabel.FontColor fontColor = BaseLabel.FontColor.WHITE;

        InternationalLabel headerLabel = new InternationalLabel(fontStyle, fontColor, I18NKeys.TIME);

        add(headerLabel);
        row();

        Image timeIcon = new Image(Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TIME));
        // Scaling.none keeps the icon at its drawable's own size instead of stretching it to fill
        // the cell.
        timeIcon.setScaling(Scaling.none);

        add(timeIcon);
        row();

        remainingTime = new InternationalLabel(fontStyle, fontColor, I18NKeys.TIMER_LONG_SHORTENED);

        add(remainingTime);

        pack();
    }
    /**
     * Converts seconds to milliseconds, so 90 becomes 90000; values above Long.MAX_VALUE / 1000
     * overflow in the multiplication.
     */
    public void updateTimeSec (long value) {
        this.remainingTime.updateParamObject(value * 1000, 0);
    }

    public void updateTimeMilli (long value) {
        this.remainingTime.updateParamObject(value, 0);
    }

    /**
     * Constant preferred size, so layouts that use it give the widget the same footprint however
     * long the time text becomes.
     */
    @Override
    public float getPrefHeight () {
        return 114;
    }

    @Override
    public float getPrefWidth () {
        return 100;
    }
}
