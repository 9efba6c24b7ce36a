/*
 * Draws two drawables stacked on each other. The back fills the given bounds and the front is
 * inset by borderOffset on each side, so the back shows as a border around it. Each layer can be
 * switched off on its own through the enable and disable methods.
 */
package com.dralevia.sandship.game.ui.refactored.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class LayeredDrawable extends BaseDrawable {


    Drawable drawableBack;
    Drawable drawableFront;
    boolean backVisible = true;
    boolean frontVisible = true;
    private int borderOffset;

    public LayeredDrawable(Drawable drawableBack, Drawable drawableFront) {
        this.drawableBack = drawableBack;
        this.drawableFront = drawableFront;
    }

    public void setBorderOffset(int offset) {
        this.borderOffset = offset;
    }

    public void enableBack() {
        backVisible = true;
    }

    public void disableBack() {
        backVisible = false;
    }

    public void enableFront() {
        frontVisible = true;
    }

    public void disableFront() {
        frontVisible = false;
    }

    public void draw(Batch batch, float x, float y, float width, float height) {
        if (backVisible)
            drawableBack.draw(batch, x, y, width, height);
        // The inset takes borderOffset off every side: a 100x40 area with offset 4 puts the front
        // at (x + 4, y + 4) with size 92x32.
        if (frontVisible)
            drawableFront.draw(batch, x + borderOffset, y + borderOffset, width - borderOffset * 2, height - borderOffset * 2);
    }
}
