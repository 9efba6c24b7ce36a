/*
 * Popup for creating a market. It has a one-line name field and a multi-line description area,
 * each stacked with an edit icon and a placeholder label, plus a create button. Four helpers
 * manage focus styling. Focusing one input gives it the opaque white background and hides its icon
 * and label, while the other input returns to the dark background, shows its icon, and shows its
 * label only when empty. Tapping an input or its edit icon triggers this swap. build resets both
 * inputs to empty and unfocused, and create sends the two texts to the market API before the popup
 * closes.
 */
package com.dralevia.sandship.game.ui.refactored.pages.market;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class CreateMarketDialog extends PopUpDialog implements EventListener {

    /**
     * bg and focusBg are shared by both wrapper tables; both use the same squircle shape, one
     * black at 50 percent opacity and the other fully opaque white.
     */
    private Drawable bg;
    private Drawable focusBg;

    private final Table nameTextFieldWrapperTable;

    private KeyboardHandledTextField textField;

    private final Image textFieldEditImage;

    private final InternationalLabel marketNameLabel;

    private final Table descriionTextFieldWrapperTable;

    private KeyboardHandledTextArea descriptionTextArea;

    private final Image textAreaEditImage;

    private final InternationalLabel marketDescriptionLabel;

    public CreateMarketDialog() {
        final InternationalLabel message = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.CREATE_YOUR_MARKET_MAX_LETTERS);
        message.setAlignment(Align.center);
        content.add(message).padTop(8).row();
        message.setTouchable(Touchable.disabled);

        final UIResourceDescriptor backgroundResourceDescriptor = UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20;
        bg = BaseComponentProvider.obtainBackground(backgroundResourceDescriptor, Palette.Opacity.OPACITY_50, Palette.MainUIColour.BLACK);
        focusBg = BaseComponentProvider
                .obtainBackground(backgroundResourceDescriptor, Palette.Opacity.OPACITY_100, Palette.MainUIColour.WHITE);

        // This single style object is used by both the name field and the description area, so any
        // change to it affects both.
        final TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle();

        textFieldStyle.font = Sandship.API().UIResources().getFont(BaseLabel.FontStyle.NEW_SIZE_30);

        textFieldStyle.fontColor = Color.GRAY;
        textFieldStyle.cursor = Sandship.API().UIResources().getDrawable(UICatalogue.Regions.Coreui.Icons.ICON_UI_TEXT_CURSOR);

        {
            nameTextFieldWrapperTable = new Table();

            nameTextFieldWrapperTable.setBackground(bg);

            final Table textFieldTable = new Table();

            final KeyboardType keyboardType = KeyboardType.TEXT;

            // Starts empty; build clears it again each time the dialog is built.
            textField = new KeyboardHandledTextField("", textFieldStyle,
                    Sandship.API().Platform().Keyboard(), keyboardType);

            textFieldTable.add(textField).padLeft(18).padRight(18).grow();

            final Table editTable = new Table();
            editTable.right();
            textFieldEditImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EDIT));
            textFieldEditImage.setScaling(Scaling.fit);
            editTable.add(textFieldEditImage).padRight(10);

            textFieldEditImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // The edit icon is drawn over the field, so its click sets keyboard focus on
                    // textField directly and moves the cursor after the last character; text
                    // "Bazaar" puts it at 6.
                    setTextfieldFocused();
                    setTextAreaUnfocused();
                    getStage().setKeyboardFocus(textField);
                    textField.setCursorPosition(textField.getText().length());

                }
            });

            final Table marketNameLabelTable = new Table();
            marketNameLabelTable.left();

            marketNameLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.MARKET_NAME);

            marketNameLabelTable.add(marketNameLabel).padLeft(18);


            // A stack draws its children in order, so the edit icon and placeholder label lie over
            // the text field; setTextfieldFocused hides the label so it does not cover typed text.
            nameTextFieldWrapperTable.stack(textFieldTable, editTable, marketNameLabelTable).growX();

            content.add(nameTextFieldWrapperTable).growX().padTop(10).padLeft(29f).padRight(29f).row();
        }

        {
            descriionTextFieldWrapperTable = new Table();

            descriionTextFieldWrapperTable.setBackground(bg);

            final Table descriptionTextFieldTable = new Table();

            descriptionTextArea = new KeyboardHandledTextArea("", textFieldStyle,
                    Sandship.API().Platform().Keyboard(), KeyboardType.TEXT);

            // Pads 8 above and below and 18 on the left and right.
            descriptionTextFieldTable.add(descriptionTextArea).pad(8, 18, 8, 18.0f).grow();

            final Table descriptionEditTable = new Table();
            descriptionEditTable.right().top();
            textAreaEditImage = new Image(BaseComponentProvider.obtainIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_EDIT));
            textAreaEditImage.setScaling(Scaling.fit);
            textAreaEditImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    setTextAreaFocused();
                    setTextfieldUnfocused();

                    // Same as for the name field: focus goes to the area and the cursor moves to
                    // the end of its current text.
                    getStage().setKeyboardFocus(descriptionTextArea);
                    descriptionTextArea.setCursorPosition(descriptionTextArea.getText().length());

                }
            });
            descriptionEditTable.add(textAreaEditImage).padRight(10).padTop(10);

            final Table descriptionLabelTable = new Table();
            descriptionLabelTable.left().top();

            marketDescriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_24, Palette.MainUIColour.WHITE, I18NKeys.CREATE_YOUR_MARKET_DESC_MAX_LETTERS);

            descriptionLabelTable.add(marketDescriptionLabel).padLeft(18).padTop(8);


            // Uses the same layering as the name field, but this wrapper grows in both directions,
            // so the description takes the content's remaining height.
            descriionTextFieldWrapperTable.stack(descriptionTextFieldTable, descriptionEditTable, descriptionLabelTable).grow();

            content.add(descriionTextFieldWrapperTable).grow().padTop(20f).padLeft(29f).padRight(29f).row();
        }

        final Actor createButton = ButtonsLibrary.TextButton.DARK_BLUE_R_10(I18NKeys.CREATE, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);

        content.add(createButton).padTop(14).padBottom(14).size(302, 118);

        createButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Sends the texts exactly as typed, empty strings included, and then closes the
                // popup.
                create();
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });

        // Tapping the field itself also swaps the styling, before ClickListener's own touch
        // handling runs.
        textField.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                setTextfieldFocused();
                setTextAreaUnfocused();

                // Returning the superclass result keeps ClickListener's normal tracking of the
                // touch.
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        descriptionTextArea.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                setTextAreaFocused();
                setTextfieldUnfocused();

                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    private void setTextfieldFocused() {
        nameTextFieldWrapperTable.setBackground(focusBg);
        textFieldEditImage.setVisible(false);
        marketNameLabel.setVisible(false);
    }

    private void setTextfieldUnfocused() {
        nameTextFieldWrapperTable.setBackground(bg);
        textFieldEditImage.setVisible(true);
        // The placeholder comes back only when the field is empty, so a field holding "Oasis"
        // keeps its label hidden even after losing focus.
        if(textField.getText().length() == 0) {
            marketNameLabel.setVisible(true);
        }
    }

    private void setTextAreaFocused() {
        descriionTextFieldWrapperTable.setBackground(focusBg);
        marketDescriptionLabel.setVisible(false);
        textAreaEditImage.setVisible(false);
    }

    private void setTextAreaUnfocused() {
        descriionTextFieldWrapperTable.setBackground(bg);
        textAreaEditImage.setVisible(true);
        // Same rule for the description: the label returns only when the area has no text.
        if(descriptionTextArea.getText().length() == 0) {
            marketDescriptionLabel.setVisible(true);
        }
    }

    private void create() {
        // A new MarketMeta is built on each call from the current contents of both inputs.
        MarketRequest.MarketMeta marketMeta = new MarketRequest.MarketMeta();
        marketMeta.setMarketName(textField.getText());
        marketMeta.setMarketDescription(descriptionTextArea.getText());

        Sandship.API().Market().createMarket(marketMeta);
    }

    @Override
    protected float getHeightPercent() {
        // Fixed fractions: 57 percent high and 35 percent wide.
        return 0.57f;
    }

    @Override
    protected float getWidthPercent() {
        return 0.35f;
    }

    @Override
    protected void build() {
        marketNameLabel.setVisible(true);
        // Clearing the text before calling the unfocused helper lets its empty check also show the
        // placeholder, so the dialog reopens with both inputs empty and in the dark style.
        textField.setText("");
        setTextfieldUnfocused();
        marketDescriptionLabel.setVisible(true);
        descriptionTextArea.setText("");
        setTextAreaUnfocused();
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.CREATE_YOUR_MARKET;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }
}
