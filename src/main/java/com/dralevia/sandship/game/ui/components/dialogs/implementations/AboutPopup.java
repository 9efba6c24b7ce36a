/*
 * About panel showing title, rights and about-text labels inside a dark rounded box, with buttons
 * that open the privacy policy and the terms of use through UrlUtils. Its size is fixed at 642 by
 * 684 stage units by turning those numbers into fractions of the stage size. It hides the popup
 * beneath it while open. Once its hide finishes, it opens the settings dialog whenever
 * navigateToSettings is true.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.UrlUtils;

public class AboutPopup extends PopUpDialog {

    /**
     * Read in finalHideComplete; build sets it back to true.
     */
    private boolean navigateToSettings = true;

    private Table internalContent;

    {
        // An instance initializer runs after the superclass constructors, so this overrides any
        // hidePrevious value set there and relies on content and headerWidget already existing.
        hidePrevious = true;
        headerWidget.disableBackground();

        // Removes whatever the superclass placed in content so that only this layout remains.
        content.clearChildren();

        internalContent = new Table();
        internalContent.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10,
                Palette.Opacity.OPACITY_30,
                Palette.MainUIColour.BLACK));

        // Padding keeps the dark box inset from the panel edges; the labels and buttons below use
        // fixed sizes in stage units.
        content.padLeft(31).padRight(31).padBottom(32);
        content.add(internalContent).grow();

        BaseLabel.FontStyle currentFontStyle = BaseLabel.FontStyle.NEW_SIZE_34_BOLD;
        Palette.MainUIColour currentColour = Palette.MainUIColour.WHITE;

        InternationalLabel sandship = new InternationalLabel(currentFontStyle, currentColour, I18NKeys.SANDSHIP_TM);
        sandship.setAlignment(Align.center);

        internalContent.add(sandship).width(490).height(48).center().expandX().row();

        InternationalLabel rights = new InternationalLabel(currentFontStyle, currentColour, I18NKeys.ALL_RIGHTS_RESERVED);
        rights.setAlignment(Align.center);

        internalContent.add(rights).width(490).height(48).center().expandX().row();

        InternationalLabel aboutUs = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, currentColour, I18NKeys.ABOUT_USE);
        aboutUs.setAlignment(Align.center);
        aboutUs.setWrap(true);

        // Wrapping within a fixed 450 width and 134 height lets the longer about text break over
        // several lines.
        internalContent.add(aboutUs).width(450).height(134).padTop(38).center().expandX().row();

        Actor privacyPolicyButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.PRIVACY_POLICY, currentFontStyle);

        internalContent.add(privacyPolicyButton).width(430).height(92).center().padTop(33).row();

        Actor termsOfUseButton = ButtonsLibrary.TextButton.DARK_BLUE_R_20(I18NKeys.TERMS_OF_USE, currentFontStyle);

        internalContent.add(termsOfUseButton).width(430).height(92).center().padTop(30);

        privacyPolicyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                UrlUtils.goToPrivact();
            }
        });

        termsOfUseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                UrlUtils.goToTerms();
            }
        });
    }

    @Override
    protected void build() {
        navigateToSettings = true;
    }

    @Override
    protected void finalHideComplete() {
        super.finalHideComplete();
        // Runs after super.finalHideComplete, so the settings dialog is requested only after the
        // base hide handling.
        if (navigateToSettings) {
            Sandship.API().UIController().Dialogs().showSettingsDialog();
        }
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.ABOUT;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent() {
        // 642 divided by the stage width, so a caller that multiplies by that width gets 642; on a
        // 1284-wide stage this returns 0.5.
        return 642f/ Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        // Same for height: a 1368-high stage gives 0.5, which yields 684.
        return 684f/ Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
