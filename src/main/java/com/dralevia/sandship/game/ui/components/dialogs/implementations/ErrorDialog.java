/*
 * Red-headed popup that shows an error title and message above a single button. set fills in the
 * title and message and chooses the button text; a status of 0 or -1 shows the internet-lost text
 * instead of the message. The button hides the current popup. Once hiding completes, a dialog set
 * with restartRequired clears HttpDispatch, moves the game from INSIDE to OUTSIDE when needed, and
 * reloads the current user.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

public class ErrorDialog extends PopUpDialog {

    /**
     * Stored by set and read in finalHideComplete, so the restart only happens after the dialog
     * has finished hiding.
     */
    private boolean restartRequired = false;

    private InternationalString okString = new InternationalString(I18NKeys.DIALOG_OK);
    private InternationalString restartString = new InternationalString(I18NKeys.RESTART_NOW);
    private InternationalString internetLostString = new InternationalString(I18NKeys.INTERNET_LOST);

    private final Table contentContainerTable;
    private final Table contentTable;
    private InternationalLabel descLabel;
    private final ButtonsLibrary.TextButton restartBtn;

    public ErrorDialog() {

        contentContainerTable = new Table();

        contentTable = new Table();


        contentTable.setBackground(
                BaseComponentProvider.obtainBackground(
                        UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                        Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BROWN));


        contentTable.add(WidgetsLibrary.AlertIconWidget.RED()).size(136, 106).padTop(16).row();
        // Placeholder text until set supplies the message as parameter 0.
        descLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "--description--");

        descLabel.setAlignment(Align.top);
        descLabel.setWrap(true);

        contentTable.add(descLabel).grow().pad(32, 34, 22, 34);

        contentContainerTable.add(contentTable).grow().pad(50);


        contentContainerTable.row();

        // The same button serves as OK or restart button. set swaps only its label, and a click
        // always just hides the current popup.
        restartBtn = ButtonsLibrary.TextButton.YELLOW_GRADIENT(I18NKeys.DIALOG_OK);
        restartBtn.setText(okString);
        restartBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });

        contentContainerTable.add(restartBtn).height(126).growX().pad(31, 98, 34, 98);

        content.add(contentContainerTable).grow();



    }


    @Override
    protected UIResourceDescriptor getHeaderBackgroundDescriptor() {
        return UICatalogue.Regions.Coreui.Common.Dialogs_and_panels.DIALOG_HEADER_RED;
    }

    @Override
    protected void build() {

    }

    @Override
    protected void finalHideComplete() {
        super.finalHideComplete();

        if (restartRequired) {
            HttpDispatch.getInstance().clear();

            // The market button container is made visible again only when the state had to be
            // forced from INSIDE to OUTSIDE; the user is reloaded in both cases.
            if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
                Sandship.API().Game().forceGameState(GameState.OUTSIDE);
                Sandship.API().UIController().UserInterface().getHud().getMarketButtonContainer().setVisible(true);
            }
            Sandship.reloadCurrentUser();
        }
    }

    public void set(InternationalString title, String desc, boolean restartRequired, int status) {

        headerWidget.updateTitleParam(title, 0);

        // Status 0 or -1 replaces the description with the internet-lost text, and desc is
        // ignored.
        if (status == 0 || status == -1) {
            descLabel.updateParamObject(internetLostString, 0);
        }
        else {
            if (desc == null) {
                // A null description gets a fixed fallback message.
                desc = "Unexpected server error";
            }
            // replaceAll is case-sensitive, so two passes turn both "null" and "Null" into "nil",
            // also inside longer words, e.g. "Nullable" becomes "nilable". Other casings such as
            // "NULL" stay as they are.
            desc = desc.replaceAll("null", "nil");
            desc = desc.replaceAll("Null", "nil");
            descLabel.updateParamObject(desc, 0);
        }


        if (restartRequired) {
            restartBtn.setText(restartString);
        }
        else {
            restartBtn.setText(okString);

        }

        this.restartRequired = restartRequired;
    }

    @Override
    protected float getWidthPercent() {
        // Fixed 816 by 700 size expressed as stage fractions, e.g. 816 / 1632 = 0.5 of a 1632-wide
        // stage.
        return 816f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 700f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.ERROR;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }
}
