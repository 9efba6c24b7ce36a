/*
 * Pop-up that offers to finish a running job at once for gems, with its text supplied by a
 * subclass through getDescriptionKey. The gem price is computed on demand from the remaining and
 * maximum time the subclass reports, the player's level and a price multiplier. beginShow writes
 * that price onto the button, and a click computes it again. The outcome reaches the owner through
 * FinishNowListener: onFinish when the player can afford it, and onDecline when the dialog hides
 * without that. The finished flag links the click path to the hide path and is reset on each show.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.DynamicValueObtainer;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.JobCompletePriceCalculator;

public abstract class FinishPreviousDialog extends PopUpDialog implements WidgetsLibrary.RemainingTimeProvider {

	/**
	 * Set by the code that opens the dialog; every call on it is null-checked, so a dialog without
	 * a listener still shows and hides.
	 */
	protected FinishNowListener listener;

	private DynamicValueObtainer gemCostObtainer;
	private ButtonsLibrary.PriceButton finishNowButton;
	private boolean finished;

	FinishPreviousDialog () {
		headerWidget.updateTitleParam(new InternationalString(I18NKeys.NOT_ENOUGH_SCIENTIST_TITLE), 0);

		Table table = new Table();
		table.setBackground(
				BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
				Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

		content.add(table).pad(32).grow();

		InternationalLabel textLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, getDescriptionKey());
		textLabel.setAlignment(Align.center);
		table.add(textLabel).growX().pad(40);

		content.row();

		// Evaluated at each use rather than cached, so the price read at click time reflects the
		// time left at that moment, not when the dialog opened.
		gemCostObtainer = new DynamicValueObtainer() {
			@Override
			public int getDynamicValue () {
				return JobCompletePriceCalculator.calculateJobCompletePrice((int)getRemainingTime(), (int)getMaxTime(), Sandship.API().Player().getLevel(), Sandship.API().Player().getJobCompletePriceMultiplier());
			}
		};
		finishNowButton = ButtonsLibrary.PriceButton.GEM_POPUP(I18NKeys.FINISH_NOW);
		finishNowButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				tryToFinishNow(gemCostObtainer.getDynamicValue());
			}
		});

		content.add(finishNowButton).height(140).growX().pad(0, 93, 32, 93);
	}

	@Override
	protected void build () {

	}

	@Override
	public UIContext[] getCompatibleContexts () {
		return UIContext.GAME_CONTEXT;
	}

	@Override
	public void beginShow (DialogSystem dialogSystem, WidgetGroup previousPopup) {
		super.beginShow(dialogSystem, previousPopup);
		// Cleared on each show, so a finish from an earlier showing does not suppress onDecline
		// this time.
		finished = false;
		finishNowButton.updatePriceValue(gemCostObtainer.getDynamicValue());
	}

	@Override
	public void beginHide () {
		super.beginHide();
		// Runs on every hide, unless the job was finished from this dialog.
		if (listener != null && !finished) {
			listener.onDecline();
		}
	}

	/**
	 * Compares the price with the crystal balance: with 50 crystals, a price of 50 passes, while a
	 * price of 51 opens the not-enough-gems dialog and leaves this one open. No crystals are spent
	 * here. finished is set before the hide is requested, so when beginHide runs its check,
	 * onDecline is not sent after onFinish.
	 */
	private void tryToFinishNow (int gemCost) {
		if (gemCost <= Sandship.API().Player().getCrystals()) {
			if (listener != null) {
				listener.onFinish();
			}
			finished = true;
			Sandship.API().UIController().Dialogs().hideCurrentPopup();
		} else {
			Sandship.API().UIController().Dialogs().showNotEnoughGemsDialog();
		}
	}

	abstract I18NKeys getDescriptionKey ();

	public static interface FinishNowListener {
		void onFinish ();
		void onDecline ();
	}



	@Override
	protected float getHeightPercent () {
		return 0.49f;
	}

	@Override
	protected float getWidthPercent () {
		return 0.40f;
	}
}
