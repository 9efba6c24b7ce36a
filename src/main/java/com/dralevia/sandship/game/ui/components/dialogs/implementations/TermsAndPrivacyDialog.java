/*
 * Shows a popup that asks the player to accept the terms of service and privacy policy before
 * going on. It registers itself as an event listener when built, then builds its own layout: a
 * description, two link labels that open web pages through Gdx.net, and an accept button.
 * Accepting sets the acceptance flag in TinyDataContainer's data, saves it, hides the popup and
 * runs okCallback. beginHide ends the app whenever the popup hides while that flag is still false,
 * and the close icon and outside clicks are turned off.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class TermsAndPrivacyDialog extends PopUpDialog implements EventListener {
    /**
     * Runs after acceptance is saved and the popup is hidden; it must be set before the accept
     * button is clicked, since the click handler calls it without a null check.
     */
    private Runnable okCallback;

    public void setOkCallback(Runnable okCallback) {
        this.okCallback = okCallback;
    }

    public TermsAndPrivacyDialog() {
        Sandship.API().Events().registerEventListener(this);

        // Clears whatever the base dialog put in content, so the body holds only the layout built
        // below.
        content.clearChildren();

        internalContent = new Table();
        internalContent.defaults().space(36);
        internalContent.pad(72);

        internalContent.top();

        // A semi-transparent black rounded panel that sits inside content's 30-unit padding.
        internalContent.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        content.pad(30);
        content.defaults().space(19);
        content.add(internalContent).grow();

        InternationalLabel descriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.WHITE, I18NKeys.TERMS_AND_PRIVACY_DESCRIPTION);
        descriptionLabel.wrapIfPossible();
        descriptionLabel.setAlignment(Align.center);
        // The fixed 500-unit width gives wrapIfPossible a width to break the description text at.
        internalContent.add(descriptionLabel).width(500);
        internalContent.row();


        Table linksTable = new Table();
        linksTable.defaults().space(60);
        {
            Label label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.BLUE, I18NKeys.TERMS_OR_SERVICE);
            label.setAlignment(Align.center);
            linksTable.add(label);
            linksTable.row();
            // Each link label gets its own click listener, so its page opens in the platform
            // browser.
            attachURI(label, "http://studio.example/terms/");
        }
        {
            Label label = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, Palette.MainUIColour.BLUE, I18NKeys.TERMS_PRIVACY_POLICY);
            label.setAlignment(Align.center);
            linksTable.add(label);
            linksTable.row();
            attachURI(label, "http://studio.example/privacy/");
        }

        // growY lets the links table take the spare height, which pushes the accept button to the
        // bottom of the panel.
        internalContent.add(linksTable).growY();
        internalContent.row();


        Actor button = ButtonsLibrary.TextButton.BLUE_34(I18NKeys.TERMS_ACCEPT);
        internalContent.add(button).size(400f, 100f);


        button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The flag is set and saved before the popup is hidden, so if beginHide runs
                // during the hide it finds the flag true and does not exit the app.
                TinyDataContainer.instance().getTinyData().setAcceptedTermsAndPrivacy(true);
                TinyDataContainer.instance().save();
                dialogSystem.hideCurrentPopup();
                okCallback.run();
            }
        });

        hideCloseIcon();
    }

    /**
     * Adds a click listener that opens URI each time the actor is clicked; the parameter is final
     * so the anonymous listener can capture it.
     */
    private void attachURI(Actor actor, final String URI) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.net.openURI(URI);
            }
        });
    }

    private Table internalContent;

    @Override
    public void beginHide() {
        super.beginHide();

        // Any hide without acceptance quits the whole app, so declining is the same as leaving the
        // game.
        if(!TinyDataContainer.instance().getTinyData().isAcceptedTermsAndPrivacy()) {
            Gdx.app.exit();
        }
    }

    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onGameStart(PlayerDataSyncEvent syncEvent) {

    }

    @Override
    protected void build() {

    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.TERMS_AND_PRIVACY_TITLE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected float getWidthPercent() {
        // Turns a fixed 760-unit width into a share of the stage; a 1520-wide stage gives 760 /
        // 1520 = 0.5.
        return 760f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        // Same for height: a 1748-high stage gives 874 / 1748 = 0.5, so the dialog keeps 874
        // units.
        return 874f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    protected void onOutOfBoundsClicked() {
        // don't close the dialog
    }
}
