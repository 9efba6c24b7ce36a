/*
 * A table with 14 pixels of padding over a dark blue, fully opaque background whose bottom corners
 * are rounded, used to hold device dialog pages.
 */
package com.dralevia.sandship.game.ui.refactored.deviceupgarde;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class DeviceDialogPageContainer extends Table {

	public DeviceDialogPageContainer() {
		setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_100, Palette.MainUIColour.DARK_BLUE));

		pad(14);
	}
}
