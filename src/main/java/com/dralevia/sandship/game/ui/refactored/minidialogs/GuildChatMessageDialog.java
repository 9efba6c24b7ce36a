/*
 * Shows a popup with a guild chat text area and a send button that posts the entered text to the
 * guild chat. The send button starts disabled, and the text area's completion callback enables it
 * only when the text has non-whitespace characters. The click handler checks that condition again
 * and also requires textIsInBounds, playing declineAnimation when that fails. After a successful
 * send, the text area is reset and then the popup hides.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.input.KeyboardHandledTextArea;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ui.UIContext;

public class GuildChatMessageDialog extends PopUpDialog {

    public GuildChatMessageDialog() {

        GuildWidgetsLibrary.TextAreaWidget textAreaWidget = GuildWidgetsLibrary.TextAreaWidget.MAKE_WITH_DEFAULT_MESSAGE_AND_COUNTER(280);
        ButtonsLibrary.TextButton sendButton = ButtonsLibrary.TextButton.BLUE_34(I18NKeys.GUILD_MESSAGE_SEND);

        // Disabled until the completion callback sees non-blank text, so an empty area cannot be
        // sent.
        sendButton.disable();

        textAreaWidget.setOnCompleteCallback(new Runnable() {
            @Override
            public void run() {
                // A text of only spaces trims to length 0 and keeps the button disabled.
                if (textAreaWidget.getTextField().getText().trim().length() > 0) {
                    sendButton.enable();
                } else {
                    sendButton.disable();
                }
            }
        });
        sendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Text outside the widget's bounds is never sent; the user gets the decline
                // animation instead.
                if(textAreaWidget.textIsInBounds()){
                    // This check uses the trimmed length, and the untrimmed text is what gets
                    // sent.
                    if (textAreaWidget.getTextField().getText().trim().length() > 0) {
                        sendButton.enable();
                        Sandship.API().Guild().sendMessageToChat(textAreaWidget.getTextField().getText());
                        // Clears the text area before hiding, after the message has been handed to
                        // the guild API.
                        textAreaWidget.resetValues();
                        dialogSystem.hideCurrentPopup();

                    } else {
                        sendButton.disable();
                    }
                }else{
                    declineAnimation();
                }
            }
        });

        content.add(textAreaWidget).pad(21, 24, 30, 24).grow();
        content.row();
        content.add(sendButton).pad(23).size(343, 92);
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.GUILD_MESSAGE;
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
        // Fixed 1122 by 473 size as a stage fraction; for example, a stage 2244 wide gives a width
        // of 0.5.
        return 1122f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 473f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
