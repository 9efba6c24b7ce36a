/*
 * Asks the player to confirm leaving their guild, or explains that they cannot, in a dark rounded
 * panel above a confirm button and a cancel button. The constructor builds both messages and the
 * layout once. build then decides, from canLeave, which message fills the single placeholder cell
 * and whether confirm is enabled. Callers therefore set canLeave, the guild name (through setData)
 * and an optional confirm callback before build runs. Confirming runs the callback, sends the
 * leave request and hides the popup; cancelling only hides it.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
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

public class LeaveGuildDialog extends PopUpDialog {
    /**
     * Defaults to false, so unless setCanLeave(true) is called first, build shows the cannot-leave
     * message and disables confirm.
     */
    private boolean canLeave;
    public void setCanLeave(boolean canLeave) {
        this.canLeave = canLeave;
    }

    private ButtonsLibrary.TextButton confirmButton;
    private ButtonsLibrary.TextButton cancelButton;
    private InternationalLabel confirmationMessage;
    private InternationalLabel cantLeaveMessage;
    protected Runnable confirmCallback;

    private Table container;
    /**
     * The one cell that both messages share; build swaps the actor in this cell instead of
     * rebuilding the table.
     */
    private Cell placeholder;
    public void setConfirmCallback(Runnable confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public LeaveGuildDialog() {
        confirmButton = ButtonsLibrary.TextButton.DARK_RED_DIALOG(I18NKeys.PUZZLE_BUTTON_YES);
        cancelButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.CANCELBUTTONLABEL);

        // The label starts with a dummy guild name as parameter 0, which setData replaces.
        confirmationMessage = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.GUILD_LEAVEGUILD_DIALOG_MESSAGE, "--guild--");
        confirmationMessage.setAlignment(Align.center);
        confirmationMessage.setWrap(true);

        cantLeaveMessage = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.YELLOWISHORANGE, I18NKeys.GUILD_LEAVEGUILD_DIALOG_LEADER_MESSAGE);
        cantLeaveMessage.setWrap(true);
        cantLeaveMessage.setAlignment(Align.center);
        // The cannot-leave text is shown in upper case, smaller and in a different colour from the
        // confirmation text.
        cantLeaveMessage.toUpperCase();

        headerWidget.disableBackground();

        // The pad order is top, left, bottom, right, so only the two sides get 40 units.
        content.pad(0, 40, 0, 40);

        container = new Table();
        container.pad(28, 51, 28, 51);
        container.top();

        container.setBackground(BaseComponentProvider.obtainBackground(
                UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20,
                Palette.Opacity.OPACITY_30,
                Palette.MainUIColour.BLACK
        ));

        content.add(container).grow();
        placeholder = container.add(confirmationMessage).grow();
        container.row();

        Table buttonContainer = new Table();

        content.row();
        content.add(buttonContainer).grow();

        // Leaves a 92-unit gap between the two fixed-size buttons.
        buttonContainer.defaults().space(92);

        buttonContainer.add(confirmButton).width(324).height(91);
        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);


                // The callback is optional, and it runs before the leave request is sent.
                if(confirmCallback != null) {
                    confirmCallback.run();
                }

                Sandship.API().Guild().sendLeaveRequest();

                dialogSystem.hideCurrentPopup();
            }
        });
        buttonContainer.add(cancelButton).width(324).height(91);
        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                dialogSystem.hideCurrentPopup();
            }
        });
    }

    public void setData(String guildName) {
        // Fills parameter 0 of the confirmation text; the change shows whenever build has placed
        // that label.
        confirmationMessage.updateParamObject(guildName, 0);
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.GUILD_LEAVEGUILD_DIALOG_TITLE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {
        // This reads canLeave at build time, so a change made with setCanLeave afterwards has no
        // effect until the next build.
        if(canLeave) {
            placeholder.setActor(confirmationMessage);

            confirmButton.enable();
        } else {
            placeholder.setActor(cantLeaveMessage);

            // Whenever canLeave is false, confirm is disabled as well as the text being swapped.
            confirmButton.disable();
        }
    }

    @Override
    public float getWidthPercent() {
        // Fixed sizes of 837 by 553 are turned into fractions of the stage, e.g. 837 / 1674 = 0.5.
        return 837 / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    public float getHeightPercent() {
        return 553 / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
