/*
 * Graphics settings pop-up, shown with hidePrevious set, holding one toggle that switches visual
 * effects on and off. A click writes the choice both to the persisted small data and to the
 * renderer's feature config. beginShow reads the persisted value back into the button. After the
 * final hide, the settings dialog is reopened while navigateToSettings is set.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class GraphicsSettingsPopup extends PopUpDialog {

	private Table internalContent;
	/**
	 * Checked in finalHideComplete; build sets it back to true.
	 */
	private boolean navigateToSettings = true;

	private final SettingsDialog.TextToggleButton vfxButton;

	public GraphicsSettingsPopup () {
		hidePrevious = true;
		headerWidget.disableBackground();
		// Empties the inherited content table so that this pop-up's own layout is its only child.
		content.clearChildren();

		internalContent = new Table();
		internalContent.top();
		internalContent.pad(20);
		internalContent.setBackground(
				BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
						Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

		content.padLeft(31).padRight(31).padBottom(32);
		content.add(internalContent).grow();

		vfxButton = SettingsDialog.TextToggleButton.MAKE(I18NKeys.SETTINGS_VFX_ON, I18NKeys.SETTINGS_VFX_OFF);
		vfxButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// The button state is flipped by hand and then read back; the stored flag is its
				// inverse because the data keeps "disabled", not "on".
				vfxButton.setIsOn(!vfxButton.isOn());
				boolean isOn = vfxButton.isOn();
				TinyDataContainer.instance().getTinyData().setVfxDisabled(!isOn);
				// Saved on every click rather than when the pop-up closes.
				TinyDataContainer.instance().save();

				Sandship.API().GameScreen().getRenderEngine().getRenderingInterface().getRenderFeatureConfig()
						.setDeviceVFXDisabled(!isOn);
			}
		});

		internalContent.add(vfxButton).width(490).height(64).center();
	}

	public SettingsDialog.TextToggleButton getVfxButton () {
		return vfxButton;
	}

	@Override
	protected void build () {
		navigateToSettings = true;
	}

	@Override
	public void beginShow (DialogSystem dialogSystem, WidgetGroup previousPopup) {
		super.beginShow(dialogSystem, previousPopup);

		// Syncs the toggle to the persisted value on each show, so the button matches the stored
		// setting.
		boolean vfxState = !TinyDataContainer.instance().getTinyData().isVfxDisabled();
		vfxButton.setIsOn(vfxState);
	}

	@Override
	protected void finalHideComplete () {
		super.finalHideComplete();
		if (navigateToSettings) {
			Sandship.API().UIController().Dialogs().showSettingsDialog();
		}
	}

	@Override
	public I18NKeys getTitleKey () {
		return I18NKeys.GRAPHICS;
	}

	@Override
	public UIContext[] getCompatibleContexts () {
		return UIContext.GAME_CONTEXT;
	}

	@Override
	protected float getWidthPercent () {
		return 642f / Sandship.API().UIController().UserInterface().getStage().getWidth();
	}

	@Override
	protected float getHeightPercent () {
		return 684f / Sandship.API().UIController().UserInterface().getStage().getHeight();
	}
}
