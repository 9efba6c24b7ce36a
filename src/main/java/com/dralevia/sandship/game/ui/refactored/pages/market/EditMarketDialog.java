/*
 * A popup dialog for editing a market's name and description, which also shows the market's rank
 * and an icon-change button. The caller passes a MarketMeta to initData; build then copies its
 * name, description and rank into the widgets and resets both inputs to the resting look. Tapping
 * either input or its pencil icon gives that input the white focused look and returns the other to
 * the dark one. Save hides the popup, writes the current text back into the same MarketMeta object
 * and hands it to the market API's updateShopMeta.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.input.KeyboardHandledTextArea;
import com.dralevia.sandship.game.input.KeyboardHandledTextField;
import com.dralevia.sandship.game.input.KeyboardType;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.widgets.ShopWidgetsLibrary;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class EditMarketDialog extends PopUpDialog implements EventListener {
	/**
	 * Resting background, a half-opacity black squircle. The same Drawable instance is set on both
	 * the name wrapper and the description wrapper.
	 */
	private Drawable bg;
	/**
	 * Opaque white squircle, shown behind whichever input is being edited.
	 */
	private Drawable focusBg;

	/**
	 * Set by initData and changed in place by edit, so the caller's object receives the new name
	 * and description. It is null until initData runs, so initData must be called before the
	 * dialog is built or saved.
	 */
	private MarketRequest.MarketMeta tmpMetaDataForUpdate;
	private Table nameTextFieldWrapperTable;

	private Table containerTable;
	private KeyboardHandledTextField textField;
	private Image textFieldEditImage;
	private InternationalLabel rankValueLabel;
	private Table descriionTextFieldWrapperTable;
	private KeyboardHandledTextArea descriptionTextArea;
	private Image textAreaEditImage;

	public EditMarketDialog () {

		bg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
		focusBg = BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_100, Palette.MainUIColour.WHITE);


		// The name field and the description area share this one style. It sets no background, so
		// the wrapper tables supply the resting and focused backgrounds.
		TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();
		textFieldStyle.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30);
		textFieldStyle.fontColor = Color.GRAY;
		textFieldStyle.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);

		containerTable = new Table();
		containerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
		content.add(containerTable).grow().pad(21);


		Table leftTable = new Table();
		leftTable.left();

		Table iconColumnTable = new Table();
		iconColumnTable.top();
		ShopWidgetsLibrary.MarketIconWidget marketIconWidget = ShopWidgetsLibrary.MarketIconWidget.MAKE();
		// This button only opens the separate icon-choosing dialog; this dialog keeps no icon
		// state.
		Actor editIconButton = ButtonsLibrary.TextButton.BLUE_GRADIENT(I18NKeys.EDIT, BaseLabel.FontStyle.NEW_SIZE_24_BOLD);
		editIconButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				Sandship.API().UIController().Dialogs().showChooseMarketIconDialog();
			}
		});
		iconColumnTable.add(marketIconWidget).padTop(37).row();
		iconColumnTable.add(editIconButton).padTop(14).size(90, 50);

		leftTable.add(iconColumnTable).growY();

		Table nameColumnTable = new Table();
		nameColumnTable.left().top();
		{
			InternationalLabel titleLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.CREATE_YOUR_MARKET_MAX_LETTERS);
			titleLabel.setAlignment(Align.left);
			nameColumnTable.add(titleLabel).padLeft(67).growX().row();
		}
		{
			nameTextFieldWrapperTable = new Table();
			nameTextFieldWrapperTable.setBackground(bg);
			{
				Table textFieldTable = new Table();
				// The field starts empty; build fills in the market name each time the dialog is
				// built.
				textField =
					new KeyboardHandledTextField("", textFieldStyle, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
				textFieldTable.add(textField).padLeft(18).padRight(18).grow();

				Table editIconTable = new Table();
				editIconTable.right();
				textFieldEditImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EDIT));
				textFieldEditImage.setScaling(Scaling.fit);
				// The pencil does the full focus sequence: restyle both inputs, give this field
				// stage keyboard focus, then move the cursor to the end so typing appends to the
				// existing name.
				textFieldEditImage.addListener(new ClickListener(){
					@Override
					public void clicked (InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						setTextfieldFocused();
						setTextAreaUnfocused();
						getStage().setKeyboardFocus(textField);
						textField.setCursorPosition(textField.getText().length());
					}
				});
				editIconTable.add(textFieldEditImage).padRight(10);

				// stack overlays the right-aligned pencil on the field itself, so the icon sits
				// inside the input's box rather than in a separate cell beside it.
				nameTextFieldWrapperTable.stack(textFieldTable, editIconTable).growX();
			}
			nameColumnTable.add(nameTextFieldWrapperTable).growX().padTop(8).row();
		}


		{
			Table rankTable = new Table();
			rankTable.left();
			InternationalLabel rankLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.RANK);
			// The label starts with the parameter "--rank--". build replaces parameter index 0
			// with the real rank through updateParamObject.
			rankValueLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--rank--");
			rankTable.add(rankLabel);
			rankTable.add(rankValueLabel).padLeft(13);
			nameColumnTable.add(rankTable).padLeft(20).padTop(3).growX().row();
		}

		leftTable.add(nameColumnTable).padLeft(20).grow();

		containerTable.add(leftTable).padLeft(20).padRight(20).padTop(10).growX().row();



		// description

		Table descriptionContainerTable = new Table();
		descriionTextFieldWrapperTable = new Table();
		descriionTextFieldWrapperTable.setBackground(bg);

		Table descriptionAreaTable = new Table();
		// The multi-line description input, built the same way as the name field and with the same
		// keyboard type.
		descriptionTextArea = new KeyboardHandledTextArea("", textFieldStyle, Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);
		descriptionAreaTable.add(descriptionTextArea).pad(8, 18, 8, 18).grow();

		Table descriptionEditIconTable = new Table();
		// top() pins the pencil to the upper-right corner, so it stays near the first line however
		// tall the area grows.
		descriptionEditIconTable.right().top();
		textAreaEditImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EDIT));
		textAreaEditImage.setScaling(Scaling.fit);
		// Mirrors the name-field pencil: restyle, move keyboard focus to the area, then put the
		// cursor after the last character.
		textAreaEditImage.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				setTextAreaFocused();
				setTextfieldUnfocused();
				getStage().setKeyboardFocus(descriptionTextArea);
				descriptionTextArea.setCursorPosition(descriptionTextArea.getText().length());
			}
		});
		descriptionEditIconTable.add(textAreaEditImage).padRight(10).padTop(10);

		descriionTextFieldWrapperTable.stack(descriptionAreaTable, descriptionEditIconTable).grow();

		descriptionContainerTable.add(descriionTextFieldWrapperTable).grow();

		containerTable.add(descriptionContainerTable).padLeft(20).padRight(20).padTop(20).grow().row();



		Actor saveButton = ButtonsLibrary.TextButton.DARK_BLUE_R_10(I18NKeys.SAVE_CHANGES, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
		containerTable.add(saveButton).padTop(22).padBottom(23).size(350, 92);

		saveButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// The popup is hidden before edit runs. This is harmless because edit reads the
				// text widgets, which keep their contents after hiding.
				Sandship.API().UIController().Dialogs().hideCurrentPopup();
				edit();
			}
		});



		// This override replaces ClickListener's touchDown without calling super and returns true
		// so the touch is claimed. It only swaps the styling; unlike the pencil handler it does
		// not set the cursor position.
		textField.addListener(new ClickListener(){
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				setTextfieldFocused();
				setTextAreaUnfocused();
				return true;
			}
		});

		descriptionTextArea.addListener(new ClickListener(){
			@Override
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				setTextAreaFocused();
				setTextfieldUnfocused();
				return true;
			}
		});

	}

	/**
	 * Focused look: white background, with the pencil hidden so it does not overlap the typed
	 * text.
	 */
	private void setTextfieldFocused() {
		nameTextFieldWrapperTable.setBackground(focusBg);
		textFieldEditImage.setVisible(false);
	}

	/**
	 * Resting look: dark background, with the pencil shown as the cue to tap and edit.
	 */
	private void setTextfieldUnfocused() {
		nameTextFieldWrapperTable.setBackground(bg);
		textFieldEditImage.setVisible(true);
	}

	private void setTextAreaFocused() {
		descriionTextFieldWrapperTable.setBackground(focusBg);
		textAreaEditImage.setVisible(false);
	}

	private void setTextAreaUnfocused() {
		descriionTextFieldWrapperTable.setBackground(bg);
		textAreaEditImage.setVisible(true);
	}

	/**
	 * Only the name and description are overwritten. The rank and any other fields of the held
	 * MarketMeta go to updateShopMeta unchanged.
	 */
	private void edit () {
		tmpMetaDataForUpdate.setMarketName(textField.getText());
		tmpMetaDataForUpdate.setMarketDescription(descriptionTextArea.getText());
		Sandship.API().Market().updateShopMeta(tmpMetaDataForUpdate);
	}

	/**
	 * Stores the reference as given, without copying. build reads it, so this must run before the
	 * dialog is built or the fields stay as they were.
	 */
	public void initData(MarketRequest.MarketMeta tmpMetaDataForUpdate) {
		this.tmpMetaDataForUpdate = tmpMetaDataForUpdate;
	}

	@Override
	protected void build () {
		// Without metadata the widgets keep their previous contents, or the empty text and
		// "--rank--" from construction.
		if (tmpMetaDataForUpdate == null) return;

		textField.setText(tmpMetaDataForUpdate.getMarketName());
		descriptionTextArea.setText(tmpMetaDataForUpdate.getMarketDescription());
		// Index 0 is the only parameter the TEXT_VALUE label was created with.
		rankValueLabel.updateParamObject(tmpMetaDataForUpdate.getMarketRank(), 0);

		// Both inputs are reset every time the dialog is built, so reopening it never shows a
		// leftover white focused background.
		setTextfieldUnfocused();
		setTextAreaUnfocused();
	}

	@Override
	public I18NKeys getTitleKey() {
		return I18NKeys.EDIT_MARKET;
	}


	@Override
	public UIContext[] getCompatibleContexts() {
		// The dialog declares itself compatible only with the game UI context.
		return UIContext.GAME_CONTEXT;
	}

	@Override
	protected float getHeightPercent () {
		return 0.7f;
	}

	@Override
	protected float getWidthPercent () {
		return 0.42f;
	}
}
