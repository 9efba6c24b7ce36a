/*
 * Draws a highlight frame that reaches beyond the table's own bounds. The shorter constructors
 * fall back to the yellow squircle selection region and 20 px padding. drawBackground paints the
 * background enlarged by the padding on every side, while layout still uses the unpadded size.
 */
package com.dralevia.sandship.game.ui.refactored.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class HighlightTable extends Table {

    private static final float defaultPadding = 20f;
    private static final UIResourceDescriptor defaultHighlight = UICatalogue.Regions.Coreui.Common.Selection.YELLOW_SQUIRCLE_SELECTION_R_10;

    private final float padding;

    public HighlightTable(UIResourceDescriptor highlightDesc, float padding) {
        this.padding = padding;
        this.setBackground(BaseComponentProvider.obtainBackground(highlightDesc));
    }

    public HighlightTable(UIResourceDescriptor highlightDesc) {
        this(highlightDesc, defaultPadding);
    }

    public HighlightTable(float padding) {
        this(defaultHighlight, padding);
    }

    public HighlightTable() {
        this(defaultHighlight, defaultPadding);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // With no background there is nothing to paint, and the padding has no effect.
        if (getBackground() == null) return;

        // For example, a 100x50 table with padding 20 draws a 140x90 highlight starting at (x -
        // 20, y - 20).
        float paddingVal = padding;

        Color color = getColor();
        // Tints with the actor's colour, with alpha multiplied by parentAlpha, so fading a parent
        // also fades the highlight.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        Drawable background = getBackground();

        // draw the background extended by the padding on every side
        background.draw(batch, x - paddingVal, y - paddingVal, getWidth() + paddingVal * 2, getHeight() + paddingVal * 2);
    }
}
