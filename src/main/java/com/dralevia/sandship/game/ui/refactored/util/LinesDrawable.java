/*
 * Draws horizontal stripes: the wrapped drawable is drawn at full width and at its minimum height
 * on every interval-th row, starting from the bottom edge.
 */
package com.dralevia.sandship.game.ui.refactored.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class LinesDrawable extends BaseDrawable {

    private Drawable drawable;

    private final int interval;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public LinesDrawable(Drawable drawable) {
        this(drawable, 2);
    }


    public LinesDrawable(Drawable drawable, int interval) {
        this.drawable = drawable;
        this.interval = interval;
    }


    public void draw(Batch batch, float x, float y, float width, float height) {
        super.draw(batch, x, y, width, height);

        float minHeight = drawable.getMinHeight();
        // Rounds up, so the last stripe can reach past the top: height 9, min height 2 and
        // interval 2 give ceil(2.25) = 3 stripes, at y, y + 4 and y + 8.
        int lines = MathUtils.ceil(height / (minHeight * interval));
        for (int i = 0; i < lines; i++) {
            drawable.draw(batch, x, y + ((interval * i) * minHeight), width, minHeight);
        }
    }
}
