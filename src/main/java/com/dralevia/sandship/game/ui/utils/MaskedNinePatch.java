/*
 * Draws a horizontal left-cap, middle, right-cap image from an atlas region, cut off at a current
 * width so that it can show a partly filled bar. Setters and draw mark the state dirty.
 * recalculate then finds how far the left and middle parts reach, and up to three batch draws crop
 * the texture to match.
 */
package com.dralevia.sandship.game.ui.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class MaskedNinePatch {

    private boolean isDirty = true;

    private TextureAtlas.AtlasRegion region;
    private float scale;
    private float[] splits;
    private int[] originalSplits;
    private float width;
    private float height;
    private float currentWidth;

    /**
     * leftMid is where the drawn left part ends and rightMid is where the drawn middle ends, both
     * measured from x.
     */
    private float leftMid;
    private float rightMid;

    // draw position
    private float x;
    private float y;

    public MaskedNinePatch(TextureAtlas.AtlasRegion region, float scale) {
        this.region = region;
        this.scale = scale;

        originalSplits = new int[2];
        // Only the first two split values are read, as the left and right cap widths in pixels.
        int[] split = region.findValue("split");
        originalSplits[0] = split[0];
        originalSplits[1] = split[1];

        splits = new float[2];
        splits[0] = originalSplits[0]*scale;
        splits[1] = originalSplits[1]*scale;

        width = region.getRegionWidth() * scale;
        height = region.getRegionHeight() * scale;

        currentWidth = width;
    }

    public MaskedNinePatch(TextureAtlas.AtlasRegion region) {
        this(region, 1f);
    }


    public void setCurrentWidth(float newWidth) {
        currentWidth = newWidth;
        isDirty = true;
    }

    public void setWidth(float newWidth) {
        width = newWidth;
        isDirty = true;
    }

    private void recalculate() {
        float currWidth = currentWidth;
        float[] sp = splits;

        // With splits of 10 and 10 and a width of 100, a currentWidth of 5 gives 5 and 5, 50 gives
        // 10 and 50, and 95 gives 10 and 90.
        if (currWidth < sp[0]) {
            leftMid = currWidth;
            rightMid = currWidth;
        } else if (currWidth >= sp[0] && currWidth < width - sp[1]) {
            leftMid = sp[0];
            rightMid = currWidth;
        } else {
            leftMid = sp[0];
            rightMid = width - sp[1];
        }

        isDirty = false;

    }

    public void draw(Batch batch, float x, float y, float width, float currentWidth, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.setCurrentWidth(currentWidth);

        draw(batch);
    }

    private void draw(Batch batch) {

        if (isDirty) {
            recalculate();
        }

        if (currentWidth <= 0) return;

        // One texel's width in U coordinates, used to turn the pixel split values into texture
        // offsets.
        float ONE_PIXEL = 1f/region.getTexture().getWidth();


        float proportionLeft = splits[0] > 0 ? leftMid / splits[0] : 0f;

        // draw left
        batch.draw(
                region.getTexture(),
                x, y,
                leftMid, height,
                region.getU(), region.getV2(),
                region.getU() + (ONE_PIXEL * originalSplits[0]) * proportionLeft, region.getV());


        // draw middle
        if ( rightMid <= leftMid) return;

        // Share of the full middle that is shown. A currentWidth of 50 in the example gives 40 /
        // 80 = 0.5, so half the middle's U range is drawn, cropping the texture rather than
        // squeezing it.
        float proportionMiddle = (rightMid - leftMid) / (width - splits[0] - splits[1]);
        batch.draw(
                region.getTexture(),
                x + leftMid, y,
                rightMid - leftMid, height,
                region.getU() + ONE_PIXEL *originalSplits[0], region.getV2(),
                region.getU() + ONE_PIXEL *originalSplits[0] + ( (region.getU2() - ONE_PIXEL*originalSplits[1]) - (region.getU() + ONE_PIXEL*originalSplits[0])) * proportionMiddle, region.getV());

        // draw right
        if (rightMid < width - splits[1]) return;
        // The right cap is reached only once rightMid equals the width minus the right split. A
        // currentWidth of 95 then draws 5 units with half of the cap's U range.
        float rightWidthToDraw = currentWidth - rightMid;
        float proportionRight = rightWidthToDraw / splits[1];

        batch.draw(region.getTexture(),
                x+rightMid, y,
                rightWidthToDraw, height,
                region.getU2() - ONE_PIXEL * originalSplits[1], region.getV2(),
                region.getU2() - ONE_PIXEL * originalSplits[1] + ONE_PIXEL*originalSplits[1] * proportionRight, region.getV());

    }
}
