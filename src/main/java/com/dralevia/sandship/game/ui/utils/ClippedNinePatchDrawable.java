package com.dralevia.sandship.game.ui.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.Palette;

/**
 * A nine-patch drawable that shows only the part inside a mask anchored at its bottom-left
 * corner. The patch is laid out at the full drawn size, then every one of its nine cells is cut to
 * the mask on the CPU, so a mask of (1, 0.5) shows the lower half of the full shape, corners
 * included, instead of squeezing the shape. A region without splits is one stretched cell.
 */
public class ClippedNinePatchDrawable extends BaseDrawable {

	private final TextureAtlas.AtlasRegion region;
	private int left, right, top, bottom;

	private final Color color = new Color(Color.WHITE);
	private float maskScaleX = 1, maskScaleY = 1;

	public ClippedNinePatchDrawable (UIResourceDescriptor descriptor) {
		region = Sandship.API().UIResources().getAtlasRegion(descriptor);
		// Atlas splits are stored as left, right, top, bottom.
		int[] split = region.findValue("split");
		if (split != null) {
			left = split[0];
			right = split[1];
			top = split[2];
			bottom = split[3];
		}
		setMinWidth(left + right);
		setMinHeight(top + bottom);
	}

	/**
	 * Keeps the opacity set before.
	 */
	public void setColor (Palette.MainUIColour colour) {
		float alpha = color.a;
		color.set(colour.getColourValue());
		color.a = alpha;
	}

	public void setOpacity (Palette.Opacity opacity) {
		color.a = opacity.getOpacity();
	}

	/**
	 * Fractions of the drawn width and height that stay visible, each clamped to 0..1.
	 */
	public void setMaskScale (float scaleX, float scaleY) {
		maskScaleX = MathUtils.clamp(scaleX, 0, 1);
		maskScaleY = MathUtils.clamp(scaleY, 0, 1);
	}

	@Override
	public void draw (Batch batch, float x, float y, float width, float height) {
		float maskRight = x + width * maskScaleX;
		float maskTop = y + height * maskScaleY;
		if (maskRight <= x || maskTop <= y) return;

		float oldColor = batch.getPackedColor();
		Color batchColor = batch.getColor();
		batch.setColor(batchColor.r * color.r, batchColor.g * color.g, batchColor.b * color.b, batchColor.a * color.a);

		int regionWidth = region.getRegionWidth(), regionHeight = region.getRegionHeight();
		// Cell edges on screen and, in texels from the region's left and bottom edge, in the texture.
		float[] xs = {x, x + left, x + width - right, x + width};
		float[] ys = {y, y + bottom, y + height - top, y + height};
		float[] texelsX = {0, left, regionWidth - right, regionWidth};
		float[] texelsY = {0, bottom, regionHeight - top, regionHeight};
		for (int column = 0; column < 3; column++) {
			for (int row = 0; row < 3; row++) {
				drawCell(batch, xs[column], ys[row], xs[column + 1], ys[row + 1], texelsX[column], texelsY[row],
					texelsX[column + 1], texelsY[row + 1], maskRight, maskTop);
			}
		}

		batch.setPackedColor(oldColor);
	}

	private void drawCell (Batch batch, float x0, float y0, float x1, float y1, float texelX0, float texelY0,
		float texelX1, float texelY1, float maskRight, float maskTop) {
		if (x1 <= x0 || y1 <= y0 || texelX1 <= texelX0 || texelY1 <= texelY0) return;
		float clippedX1 = Math.min(x1, maskRight), clippedY1 = Math.min(y1, maskTop);
		if (clippedX1 <= x0 || clippedY1 <= y0) return;

		float clippedTexelX1 = texelX0 + (texelX1 - texelX0) * (clippedX1 - x0) / (x1 - x0);
		float clippedTexelY1 = texelY0 + (texelY1 - texelY0) * (clippedY1 - y0) / (y1 - y0);

		Texture texture = region.getTexture();
		float u = region.getU() + texelX0 / texture.getWidth();
		float u2 = region.getU() + clippedTexelX1 / texture.getWidth();
		// getV2 is the region's bottom edge; v grows downwards in the texture.
		float vBottom = region.getV2() - texelY0 / texture.getHeight();
		float vTop = region.getV2() - clippedTexelY1 / texture.getHeight();
		batch.draw(texture, x0, y0, clippedX1 - x0, clippedY1 - y0, u, vBottom, u2, vTop);
	}
}
