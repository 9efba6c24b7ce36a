/*
 * Shows a popup with a grid of language flag buttons, two per row, inside a dark rounded panel,
 * leaving Japanese out. The constructor builds the whole layout once and build does nothing, so
 * the only work done on each opening is updateButtons, which beginShow runs to check the button
 * for the current language. buttonGroup keeps the buttons in creation order, and buttonMap maps
 * each button back to its language. A click does not switch the language itself; it passes the
 * current and the chosen language to the change-language popup.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class LanguagesPopup extends PopUpDialog {
    private Table internalContent;
    /**
     * Lets updateButtons and the click listeners find the language a button stands for;
     * registerLanguageButton fills it together with buttonGroup.
     */
    private final ObjectMap<ButtonsLibrary.LanguageButton, Language> buttonMap = new ObjectMap<>();
    private final Array<ButtonsLibrary.LanguageButton> buttonGroup;
    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.LANGUAGES;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {

    }

    @Override
    protected float getWidthPercent() {
        // Turns a fixed 800-unit width into a fraction of the stage, e.g. a 1600-wide stage gives
        // 0.5; dividing by the float stage width keeps the result from being truncated to an
        // integer.
        return 800 / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 960 / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    public LanguagesPopup() {
        // These paddings scale with the content table instead of being fixed: 32f/868f gives 32
        // units when content is 868 tall and 16 when it is 434.
        Value bottomPad = Value.percentHeight(32f / 868f, content);

        Value horizontalPadding = Value.percentWidth(32f / 642f, content);

        Value separatorPadding = Value.percentWidth(44f / 642f, content);
        Value verticalSeparatorSize = Value.percentHeight(28f / 868f, content);

        buttonGroup = new Array<>();

        headerWidget.disableBackground();

        headerWidget.disableBackground();
        // Removes whatever content already held, so the dark panel built below is its only child.
        content.clearChildren();
        content.defaults().padLeft(horizontalPadding).padRight(horizontalPadding).padBottom(bottomPad);

        internalContent = new Table();

        internalContent.setBackground(BaseComponentProvider.obtainBackground(
                UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30,
                Palette.MainUIColour.BLACK
        ));
        internalContent.defaults().padLeft(horizontalPadding).padRight(horizontalPadding).padTop(verticalSeparatorSize).padBottom(verticalSeparatorSize);

        content.add(internalContent).grow().padLeft(27).padRight(27);


        Table buttonsTable = new Table();

        buttonsTable.defaults().spaceTop(verticalSeparatorSize).spaceBottom(verticalSeparatorSize);

        internalContent.add(buttonsTable).grow().pad(10);

        // index counts only the buttons actually registered, so skipping a language does not break
        // the two-per-row pairing.
        int index = 0;
        for (Language language : Language.values()) {
            if(!language.equals(Language.JAPANESE)) {
                registerLanguageButton(buttonsTable, language, index);
                index++;
            }
        }

        // This empty cell spans both columns and grows, taking the leftover space so the button
        // rows stay packed above it.
        buttonsTable.add().colspan(2).grow().row();
    }

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup container) {
        super.beginShow(dialogSystem, container);

        // Runs after super.beginShow so that each opening reflects the language in effect at that
        // moment.
        updateButtons();
    }

    public void updateButtons() {
        for (ButtonsLibrary.LanguageButton languageButton : buttonGroup) {
            // Enum constants can be compared by identity; only the button for the current language
            // ends up checked and every other button is unchecked.
            languageButton.setChecked(buttonMap.get(languageButton) == Sandship.API().Internationalization().getCurrentLanguage());
        }
    }

    private void registerLanguageButton(Table buttonsTable, Language language, int index) {
        ButtonsLibrary.LanguageButton languageButton = ButtonsLibrary.LanguageButton.LANGUAGE_BUTTON(language.getIcon());
        buttonGroup.add(languageButton);

        buttonsTable.add(languageButton).center().expandX().growX().pad(20).padBottom(0).height(118).width(414);
        // A row break after each odd index closes a pair: indices 0 and 1 share a row, then 2 and
        // 3, and so on.
        if(index%2==1) {
            buttonsTable.row();
        }

        buttonMap.put(languageButton, language);

        languageButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                Language currentLanguage = Sandship.API().Internationalization().getCurrentLanguage();

                // Both languages are passed on to the next popup; nothing here changes the
                // language or the checked state.
                Sandship.API().UIController().Dialogs().showChangeLanguagePopup(currentLanguage, language);
            }
        });
    }
}
