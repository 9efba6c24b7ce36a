/*
 * Background drawable for both unlock overlays: a faint holographic square stretched over the full
 * area, then four dark-orange corner curves of fixed size placed at its corners.
 */
package com.dralevia.sandship.game.ui.buildings;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class BuildingUnlockBackgroundDrawable extends BaseDrawable {

	private final Drawable whiteCurveNE;
	private final Drawable whiteCurveNW;
	private final Drawable whiteCurveSW;
	private final Drawable whiteCurveSE;
	private final Drawable bg;

	/**
	 * Curves stay 26 units at any size, so an area narrower or shorter than 52 makes opposite
	 * curves overlap.
	 */
	private final float bumperSize = 26f;

	public BuildingUnlockBackgroundDrawable () {
		bg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Hologram.YELLOW_HOLOGRAPHIC_SQUARE_R_10, Palette.Opacity.OPACITY_20);
		whiteCurveNE = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_NE, Palette.MainUIColour.DARK_ORANGE);
		whiteCurveNW = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_NW, Palette.MainUIColour.DARK_ORANGE);
		whiteCurveSW = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SW, Palette.MainUIColour.DARK_ORANGE);
		whiteCurveSE = BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_CURVE_SE, Palette.MainUIColour.DARK_ORANGE);
	}

	@Override public void draw (Batch batch, float x, float y, float width, float height) {
		// BaseDrawable.draw paints nothing; the fill and the curves follow in that order so the
		// curves lie over the fill.
		super.draw(batch, x, y, width, height);

		bg.draw(batch, x,y, width, height);

		whiteCurveSW.draw(batch, x,y,bumperSize,bumperSize);
		whiteCurveNW.draw(batch, x,y+height - bumperSize,bumperSize,bumperSize);
		whiteCurveNE.draw(batch, x+width-bumperSize,y+height - bumperSize,bumperSize,bumperSize);
		whiteCurveSE.draw(batch, x+width-bumperSize,y,bumperSize,bumperSize);
	}
}
