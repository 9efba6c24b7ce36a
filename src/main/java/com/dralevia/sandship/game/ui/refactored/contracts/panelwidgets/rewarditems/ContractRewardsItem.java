/*
 * Shows a contract's rewards side by side: a coin icon above an orange amount label, and an XP
 * widget. updateFromContract copies the coin and XP values from a ContractModel into these two
 * widgets. Each instance also adds its XP widget to the shared WidgetsLibrary.xpWidgets
 * collection.
 */
package com.dralevia.sandship.game.ui.refactored.contracts.panelwidgets.rewarditems;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class ContractRewardsItem extends Table {

	private ContractCoinRewardItem coinRewardItem;
	private WidgetsLibrary.XPRewardWidget xpRewardWidget;

	public WidgetsLibrary.XPRewardWidget getXpRewardWidget () {
		return xpRewardWidget;
	}

	private ContractRewardsItem() {
		coinRewardItem = ContractCoinRewardItem.MAKE();

		add(coinRewardItem);

		xpRewardWidget = WidgetsLibrary.XPRewardWidget.XP_AMOUNT();
		add(xpRewardWidget).padLeft(80).padBottom(10);
		// This runs once per constructed item, so the shared collection gets one entry for each
		// ContractRewardsItem made.
		WidgetsLibrary.xpWidgets.add(xpRewardWidget);
	}

	public void updateFromContract(ContractModel contractModel) {
		int coinReward = contractModel.getCoinReward();
		coinRewardItem.updateAmount(coinReward);


		int rewardXp = contractModel.getRewardXp();
		xpRewardWidget.setExperienceAmount(rewardXp);
	}

	/**
	 * The outer class can read the private icon field of its nested class, which lets callers
	 * reach the coin image directly.
	 */
	public Image getCoinIcon () {
		return coinRewardItem.icon;
	}

	public static ContractRewardsItem MAKE() {
		return new ContractRewardsItem();
	}

	/**
	 * A credits icon above an integer-formatted amount label that starts at 0.
	 */
	private static class ContractCoinRewardItem extends Table {

		private InternationalLabel amountLabel;
		private Image icon;

		private ContractCoinRewardItem() {
			icon = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDITS));
			icon.setScaling(Scaling.fit);
			add(icon);

			row();

			amountLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.INTEGER_FORMATTING_VALUE, 0);
			add(amountLabel);
		}

		private void updateAmount(int amount) {
			// Replaces parameter 0 of INTEGER_FORMATTING_VALUE, so the number is shown with that
			// key's integer formatting.
			amountLabel.updateParamObject(amount, 0);
		}

		private static ContractCoinRewardItem MAKE() {
			return new ContractCoinRewardItem();
		}
	}
}
