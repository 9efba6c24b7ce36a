/*
 * Puts a top-left aligned InternationalTextArea into a ScrollPane that fills the table, with an
 * optional ScrollBarWidget beside it. Text updates replace the text area's parameter 0. Each draw
 * checks whether the text area's height still matches its preferred height, so the pane lays out
 * again after the text changes.
 */
package com.dralevia.sandship.game.ui.refactored.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.widgets.ScrollBarWidget;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.utilities.InternationalTextArea;

/**
 * util class wrapping an InternationalTextArea inside a scrollpane with optional scrollBar
 */
public class ScrollableTextArea extends Table {

    private InternationalTextArea textArea;
    private ScrollPane scrollPane;

    public ScrollableTextArea(BaseLabel.FontStyle style, Palette.MainUIColour color, I18NKeys key, Object... params) {
        textArea = new InternationalTextArea(style, color, key, params);
        textArea.setAlignment(Align.topLeft);

        scrollPane = new ScrollPane(textArea);
        // Forces vertical scrolling on even when the text fits; horizontal scrolling is not
        // forced.
        scrollPane.setForceScroll(false, true);
        this.add(scrollPane).grow();
    }

    public void addScrollbar(int padding) {
        ScrollBarWidget sb = new ScrollBarWidget(scrollPane, ScrollBarWidget.ScrollBarWidgetType.VERTICAL);

        // Goes into the same row to the right of the pane and fills its height; calling this twice
        // adds a second bar.
        this.add(sb).growY().padLeft(padding);
    }

    public void updateText(InternationalString string) {
        // Both overloads replace only the parameter 0 given at construction and leave any other
        // parameters as they were.
        textArea.updateParamObject(string, 0);
    }

    public void updateText(String string) {
        textArea.updateParamObject(string, 0);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // A mismatch means the text changed after the last layout; invalidating the pane lets the
        // next layout give the text area its new preferred height.
        if (textArea.getHeight() != textArea.getPrefHeight()) {
            scrollPane.invalidate();
        }
    }

    public void setOverscroll(boolean overscrollX, boolean overscrollY) {
        scrollPane.setOverscroll(overscrollX, overscrollY);
    }
}
