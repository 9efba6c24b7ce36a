/*
 * Builds a confirmation popup that shows the current language, an arrow and the target language's
 * icon, with Cancel and Change buttons. The constructor lays everything out once; the icon for
 * each language is created up front and kept in a cache. Callers must call setFromToLanguage
 * before the popup can be confirmed, because the Change button reads the toLanguage field that
 * only that method sets. On confirm, the HUD is hidden, the language is switched, and the
 * languages popup and settings dialog are refreshed.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.Language;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ChangeLanguagePopup extends PopUpDialog{
    /**
     * One icon per Language value, built before any layout, so setFromToLanguage only swaps an
     * existing actor into the bottom row.
     */
    private final ObjectMap<Language, Image> toLanguageImageCache = new ObjectMap<>();
    private final Table internalContent = new Table();
    private final Table bottomWrapper;
    private final InternationalLabel currentLanguageLabel;
    /**
     * Starts as an empty Image so the bottom row has a placeholder cell; setFromToLanguage later
     * looks up that cell by this actor.
     */
    private Image toLanguageImage = new Image();
    /**
     * Null until setFromToLanguage runs; the confirm listener dereferences it.
     */
    private Language toLanguage;

    public ChangeLanguagePopup() {
        // Must run first: the cache has to be filled before setFromToLanguage can look up icons.
        initToLanguageImageCache();

        headerWidget.disableBackground();

        // Removes any children the base dialog already put into content before this layout is
        // built.
        content.clearChildren();
        //set Internal content background
        internalContent.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));

        content.add(internalContent)
                .padLeft(31f)
                .padRight(31f)
                .padBottom(42f)
                .grow()
                .row();

        InternationalLabel changeTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.LIGHT_ORANGE, I18NKeys.CHANGING_THE_LANGUAGE);
        changeTitle.setWrap(true);
        changeTitle.setAlignment(Align.center);
        changeTitle.toUpperCase();
        internalContent.add(changeTitle)
                .height(96)
                .padTop(23f)
                .padLeft(103)
                .padRight(103)
                .center()
                .growX()
                .expandY()
                .row();

        bottomWrapper = new Table();
        // The "--current--" text fills parameter 0 of TEXT_VALUE and is replaced in
        // setFromToLanguage through updateParamObject(..., 0).
        currentLanguageLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "--current--");
        currentLanguageLabel.setAlignment(Align.center);
        bottomWrapper.add(currentLanguageLabel)
                .center()
                .growX()
                .spaceRight(37f);


        // A green bar followed by a right-pointing triangle forms an arrow from the current
        // language to the target icon.
        Table barsWrapper = new Table();
        Palette.MainUIColour green = Palette.MainUIColour.GREEN;
        barsWrapper.add(new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUARE, green)))
                .width(61f)
                .height(10f);
        barsWrapper.add(new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_TRIANGLE_RIGHT, green)))
                .width(24.09f)
                .height(40f);

        bottomWrapper.add(barsWrapper).spaceRight(37f);

        bottomWrapper.add(toLanguageImage)
                .center()
                .growX();

        internalContent.add(bottomWrapper)
                .height(46)
                .padLeft(37f)
                .padRight(37f)
                .padTop(28f)
                .padBottom(43f);

        Table bottomButtonsTable = new Table();
        Actor cancelButton = ButtonsLibrary.TextButton.DARK_BLUE_R20(I18NKeys.DIALOG_CANCEL);
        cancelButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });
        // Each button is 42% of the content width, so the two together use 84% and leave room for
        // the padding and the 42px gap.
        bottomButtonsTable.add(cancelButton)
                .width(Value.percentWidth(0.42f, content))
                .height(117f)
                .center()
                .padBottom(41f)
                .padLeft(31f);
        Actor confirmButton = ButtonsLibrary.TextButton.GREEN_30(I18NKeys.LANGUAGE_DIALOG_CHANGE);
        confirmButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().UIController().UserInterface().getHud().hideAll();
                // The second argument is passed as true to setLanguage.
                Sandship.API().Internationalization().setLanguage(toLanguage, true);
                // Refreshes the other language-related dialogs after the switch so they show the
                // new language.
                Sandship.API().UIController().Dialogs().getLanguagesPopup().updateButtons();
                Sandship.API().UIController().Dialogs().getSettingsDialog()
                        .setLanguageButtonText(toLanguage.getInternationalString());
            }
        });
        bottomButtonsTable.add(confirmButton)
                .width(Value.percentWidth(0.42f, content))
                .height(117f)
                .center()
                .padBottom(41f)
                .padRight(31f)
                .spaceLeft(42f);

        content.add(bottomButtonsTable).growX();
    }

    private void initToLanguageImageCache() {
        Language[] values = Language.values();
        for (Language value : values) {
            toLanguageImageCache.put(value, new Image(BaseComponentProvider.obtainDrawable(value.getIcon(), Color.WHITE)));
        }
    }

    @Override
    protected void build() {

    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.CHANGE_LANGUAGE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent(){
        // Converts a fixed 716px width into the fraction the base dialog expects; on a 1432px-wide
        // stage this is 0.5. Float division applies because getWidth returns a float.
        return 716/ Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        // Same conversion for a fixed 570px height; on a 1140px-tall stage this gives 0.5.
        return 570/ Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    public void setFromToLanguage(Language fromLanguage, Language language) {
        currentLanguageLabel.updateParamObject(fromLanguage.getInternationalString(), 0);
        // The cell must be fetched while the field still refers to the actor currently in the
        // table, because getCell finds the cell by actor; after reassigning the field, the lookup
        // would not find it.
        Cell imageToLanguageCell = bottomWrapper.getCell(toLanguageImage);
        toLanguageImage = toLanguageImageCache.get(language);
        imageToLanguageCell.setActor(toLanguageImage);
        // Stored for the confirm listener, which applies this language and shows its name in the
        // settings dialog.
        toLanguage = language;
    }
}
