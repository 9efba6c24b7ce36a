/*
 * Abstract popup for a camp chapter, 964 by 800 px. It shows the camp's title and description, a
 * 907 by 383 area that subclasses fill, and "not now" and start/end buttons. setCampComponentID
 * must be called before build, because build looks up the camp by campECID. Subclasses must assign
 * startOrEndChapterButton before build, because it is added to the buttons table there.
 * configureQuestsOrImageTable runs last in each build; subclasses may call showCampImage from it
 * to fill the area with the camp's icon.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public abstract class CampChapterDialog extends PopUpDialog {

    private Image campImage;

    protected ComponentID campECID;

    private ButtonsLibrary.TextButton notNowButton = ButtonsLibrary.TextButton.BLUE(I18NKeys.NOT_NOW);
    protected ButtonsLibrary.TextButton startOrEndChapterButton;

    private Table buttonsTable = new Table();

    /**
     * The area reports a fixed preferred size, whatever it contains.
     */
    protected Table questsOrImageTable = new Table() {
        @Override
        public float getPrefHeight() {
            return 383f;
        }

        @Override
        public float getPrefWidth() {
            return 907f;
        }
    };

    private InternationalLabel chapterName = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD,
            BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--name--");
    protected InternationalLabel chapterDescription = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30,
            BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--description--");

    public ButtonsLibrary.TextButton getStartOrEndChapterButton() {
        return startOrEndChapterButton;
    }

    /**
     * "Not now" only hides the current popup.
     */
    CampChapterDialog() {
        notNowButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });
    }

    @Override
    protected float getWidthPercent() {
        return 964f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 800f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }


    @Override
    protected void build() {
        // Clearing content, the area and the buttons first lets build run repeatedly without
        // adding widgets twice.
        content.clearChildren();
        questsOrImageTable.clearChildren();
        content.pad(0f, 30, 0, 30);

        EngineComponent campComponent = Sandship.API().Components().engineReference(campECID);
        // The camp's model is cast to CampModel to read its title and description.
        chapterName.updateParamObject(((CampModel)campComponent.modelComponent).getTitle(), 0);
        chapterDescription.updateParamObject(((CampModel)campComponent.modelComponent).getDescription(), 0);
        chapterDescription.setAlignment(Align.center);
        chapterDescription.setWrap(true);

        buttonsTable.clearChildren();

        buttonsTable.add(notNowButton).padRight(30).size(338, 126);
        buttonsTable.add(startOrEndChapterButton).size(536, 126);

        content.add(chapterName).top().padTop(11).padBottom(13);
        content.row();
        content.add(chapterDescription).growX().padBottom(7).height(138);
        content.row();
        content.add(questsOrImageTable).padBottom(21).expand().bottom();
        content.row();
        content.add(buttonsTable).bottom().growX().expandY().padBottom(21);

        // The subclass hook runs after the emptied area has been placed in the layout.
        configureQuestsOrImageTable();
    }

    /**
     * Override to add custom visual component to "questsOrImageTable" widget
     */
    public abstract void configureQuestsOrImageTable();

    public void setCampComponentID(ComponentID campECID) {
        // The Image is recreated only when the ID changes. The first call always creates one,
        // because the stored ID is still null.
        if (!campECID.equals(this.campECID)) {
            EngineComponent campComponent = Sandship.API().Components().engineReference(campECID);
            campImage = new Image(BaseComponentProvider.obtainIcon(((CampModel) campComponent.modelComponent).getUiIcon()));
        }

        this.campECID = campECID;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    protected void showCampImage() {
        // Gives the area a light brown rounded background and fills it with the camp image, inset
        // by 3 px. campImage exists only after setCampComponentID has run.
        questsOrImageTable.setBackground(BaseComponentProvider.obtainBackground(
                UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_100,
                Palette.MainUIColour.LIGHT_BROWN
        ));
        questsOrImageTable.add(campImage).grow().pad(3f);
    }

}
