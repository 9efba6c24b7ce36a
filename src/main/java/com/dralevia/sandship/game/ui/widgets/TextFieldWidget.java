/*
 * Shows one localized string in a translucent rounded box. init(), run once from the constructor,
 * sets the background and adds a centred, wrapping white label. The label's width is the given
 * width minus 20 px of padding on each side.
 */
package com.dralevia.sandship.game.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class TextFieldWidget extends Table {

	private InternationalString text;
	private final int width;

	public TextFieldWidget(final InternationalString text, final int width) {
		this.text = text;
		this.width = width;
		init();
	}

	private void init() {
		setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30));
		InternationalLabel textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, text);
		textLabel.setAlignment(Align.center);
		textLabel.wrapIfPossible();
		// The cell width matches the horizontal padding: for a width of 300, the label gets 300 -
		// 40 = 260 px, plus 10 px of padding above and below.
		add(textLabel).padLeft(20).padRight(20).padTop(10).padBottom(10).width(width - 20 * 2);
	}
}
