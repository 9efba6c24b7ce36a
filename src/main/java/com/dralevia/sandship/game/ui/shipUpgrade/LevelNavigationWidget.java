/*
 * Places a back column and a forward column at opposite edges, separated by a growing empty cell.
 * Each column has a dimmed level number above a 202x132 page button. setCurrentLevel shows each
 * column only when a neighbouring level exists and labels it with that neighbour's number. Clicks
 * go to whatever listeners the caller attaches.
 */
package com.dralevia.sandship.game.ui.shipUpgrade;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

class LevelNavigationWidget extends Table {

    private final Table backTable;
    private final InternationalLabel backLabel;
    private final ButtonsLibrary.PageNavigationButton backButton;

    private final Table forwardTable;
    private final InternationalLabel forwardLabel;
    private final ButtonsLibrary.PageNavigationButton forwardButton;

    public LevelNavigationWidget() {
        backTable = new Table();
        backTable.top();
        backLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.LEVEL, 0);
        backLabel.setAlignment(Align.center);
        // Sets 70% alpha on the label's colour to dim the number.
        backLabel.getColor().a = 0.7f;
        backTable.add(backLabel);
        backButton = ButtonsLibrary.PageNavigationButton.BACK_ORANGE();
        backTable.row();
        backTable.add(backButton).size(202, 132);


        add(backTable);
        // The spacer takes all spare width, pushing the two columns to the edges.
        add().growX();

        forwardTable = new Table();
        forwardTable.top();

        forwardLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.LEVEL, 0);
        forwardLabel.setAlignment(Align.center);
        forwardLabel.getColor().a = 0.7f;
        forwardTable.add(forwardLabel);

        forwardButton = ButtonsLibrary.PageNavigationButton.FORWARD_ORANGE();
        forwardTable.row();
        forwardTable.add(forwardButton).size(202, 132);

        add(forwardTable);
    }

    /**
     * Both bounds are inclusive. Current 3 in range 1..5 shows 2 on back and 4 on forward; at 1
     * the back column hides, and at 5 the forward column hides.
     */
    public void setCurrentLevel(int currentLevel, int minLevel, int maxLevel) {

        if (currentLevel > minLevel) {
            backLabel.updateParamObject(currentLevel - 1, 0);
            backTable.setVisible(true);
        } else {
            backTable.setVisible(false);
        }

        if (currentLevel < maxLevel) {
            forwardLabel.updateParamObject(currentLevel + 1, 0);
            forwardTable.setVisible(true);
        } else {
            forwardTable.setVisible(false);
        }

        forwardLabel.updateParamObject(currentLevel + 1, 0);
    }

    /**
     * addListener appends, so each call adds another handler rather than replacing the earlier
     * one.
     */
    public void setBackListener(ClickListener clickListener) {
        backButton.addListener(clickListener);
    }

    public void setForwardListener(ClickListener clickListener) {
        forwardButton.addListener(clickListener);
    }
}
