package com.dralevia.sandship.game.ui.refactored.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * An Image that never draws outside its own bounds. With a scaling such as fillY the picture can
 * be larger than the widget; the part outside is cut off on the CPU by shrinking the quad and its
 * texture coordinates, so no scissor is needed. Drawables that are not region based are drawn as
 * Image draws them.
 */
public class CPUClippedImage extends Image {

	public CPUClippedImage (Drawable drawable) {
		super(drawable);
	}

	@Override
	public void draw (Batch batch, float parentAlpha) {
		validate();

		Drawable drawable = getDrawable();
		TextureRegion region = null;
		Color tint = Color.WHITE;
		if (drawable instanceof SpriteDrawable) {
			Sprite sprite = ((SpriteDrawable)drawable).getSprite();
			region = sprite;
			tint = sprite.getColor();
		} else if (drawable instanceof TextureRegionDrawable) {
			region = ((TextureRegionDrawable)drawable).getRegion();
		}
		if (region == null) {
			super.draw(batch, parentAlpha);
			return;
		}

		float imageX = getImageX(), imageY = getImageY();
		float imageWidth = getImageWidth() * getScaleX(), imageHeight = getImageHeight() * getScaleY();
		if (imageWidth <= 0 || imageHeight <= 0) return;

		// The visible part of the picture, in the widget's own coordinates.
		float left = Math.max(imageX, 0), right = Math.min(imageX + imageWidth, getWidth());
		float bottom = Math.max(imageY, 0), top = Math.min(imageY + imageHeight, getHeight());
		if (right <= left || top <= bottom) return;

		float u = region.getU(), u2 = region.getU2();
		// getV is the top edge of the region and getV2 the bottom one.
		float vTop = region.getV(), vBottom = region.getV2();
		float clippedU = u + (u2 - u) * (left - imageX) / imageWidth;
		float clippedU2 = u + (u2 - u) * (right - imageX) / imageWidth;
		float clippedVTop = vTop + (vBottom - vTop) * (imageY + imageHeight - top) / imageHeight;
		float clippedVBottom = vTop + (vBottom - vTop) * (imageY + imageHeight - bottom) / imageHeight;

		Color color = getColor();
		batch.setColor(color.r * tint.r, color.g * tint.g, color.b * tint.b, color.a * tint.a * parentAlpha);
		batch.draw(region.getTexture(), getX() + left, getY() + bottom, right - left, top - bottom,
			clippedU, clippedVBottom, clippedU2, clippedVTop);
	}
}
