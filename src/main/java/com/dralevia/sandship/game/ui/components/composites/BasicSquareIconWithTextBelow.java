/*
 * A top-aligned table that puts a square icon button in its first row and a centred label below
 * it. The label-less variant fills the second row with a spacer of the same 49 px height, so both
 * forms line up in a grid.
 */
package com.dralevia.sandship.game.ui.components.composites;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.components.buttons.ButtonImplementations;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;

public class BasicSquareIconWithTextBelow extends Table {

    public BasicSquareIconWithTextBelow(ButtonImplementations.BasicSquareIconButton button, InternationalLabel label) {
        init(button);
        label.setAlignment(Align.center);
        // Overflowing text is cut off and ends with "." inside 90% of the table's width.
        label.setEllipsis(".");
        add(label).width(Value.percentWidth(0.9f, this)).height(49f);
    }

    public BasicSquareIconWithTextBelow(ButtonImplementations.BasicSquareIconButton button) {
        init(button);

        // An empty cell of the label's height keeps the icon at the same position as in the
        // labelled variant.
        add().height(49f);
    }

    private void init(ButtonImplementations.BasicSquareIconButton button) {

        top();
        add(button);
        row();
    }
}
