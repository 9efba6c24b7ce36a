/*
 * Shows a chest as a fit-scaled icon above a localized title, stacked in two rows. MAKE builds it
 * with a placeholder title and an empty icon, and updateForChestData fills both from a ChestModel.
 */
package com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets.rewarditems;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;

public class ChestRewardItem extends Table {

	private Image icon;
	private InternationalLabel titleLabel;

	private ChestRewardItem() {
		icon = new Image();
		icon.setScaling(Scaling.fit);
		// Scaling.fit keeps the icon's aspect ratio inside the fixed 156 by 88 cell, so icons of
		// any size take the same layout space.
		add(icon).size(156, 88);
		row();

		// "Crate Name" is only the starting value of parameter 0; updateForChestData replaces it
		// with the chest's title.
		titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "Crate Name");
		add(titleLabel).padTop(5);
	}

	public void updateForChestData(ChestModel chestModel) {
		InternationalString title = chestModel.getTitle();
		titleLabel.updateParamObject(title, 0);

		Rarity rarity = chestModel.getRarity();
		// The icon image and its tint both come from the chest's rarity, so two chests of the same
		// rarity look the same.
		icon.setDrawable(BaseComponentProvider.obtainIcon(rarity.getIcon()));
		icon.setColor(rarity.getColour().getColourValue());
	}

	public static ChestRewardItem MAKE() {
		return new ChestRewardItem();
	}
}
