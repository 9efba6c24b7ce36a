/*
 * Tiles a sprite drawable across an area at the sprite's minimum size. The last row and column are
 * clipped to the area's edges through BatchClipper.
 */
package com.dralevia.sandship.game.ui.refactored.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralevia.sandship.runtime.rendering.BatchClipper;

public class RepeatableDrawable extends BaseDrawable {

    private Drawable drawable;
    private SpriteDrawable spriteDrawable;
    private Color temp = new Color();

    public RepeatableDrawable(Drawable drawable) {
        this.drawable = drawable;
        // The cast means only SpriteDrawable instances are accepted; any other Drawable throws
        // ClassCastException here, and likewise in setDrawable.
        this.spriteDrawable = (SpriteDrawable) drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        this.spriteDrawable = (SpriteDrawable) drawable;
    }


    public void draw(Batch batch, float x, float y, float width, float height) {
        float minWidth = drawable.getMinWidth();
        float minHeight = drawable.getMinHeight();

        // Rounds up so that partial tiles cover the remainder: width 100 with 30-wide tiles gives
        // 4 columns, the last at x + 90, and the last four arguments of renderClip pass the 10 px
        // left in the area as its limit.
        int horizontalCount = MathUtils.ceil(width / minWidth);
        int verticalCount = MathUtils.ceil(height / minHeight);

        Color color = this.spriteDrawable.getSprite().getColor();

        // mul changes the sprite's own colour in place, so the original colour is saved in temp
        // and written back after the loop.
        temp.set(color);
        batch.setColor(color.mul(batch.getColor()));

        for (int i = 0; i < horizontalCount; i++) {
            for (int i1 = 0; i1 < verticalCount; i1++) {
                Sprite sprite = this.spriteDrawable.getSprite();
                float widthToSet = minWidth;
                float heightToSet = minHeight;

                BatchClipper.renderClip(batch, sprite, x + i * minWidth, y + i1 * minHeight, widthToSet, heightToSet, false, x + i * minWidth, y + i1 * minHeight, width - i * minWidth, height - i1 * heightToSet);
            }
        }

        this.spriteDrawable.getSprite().setColor(temp);
    }

}
