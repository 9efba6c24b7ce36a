/*
 * Popup that lets the player write a message of up to 280 characters and send it as a join request
 * to one guild. The constructor builds the whole layout once: a text area with a counter above a
 * send button. setData must supply the guild id before the button is pressed, because the click
 * reads it at that moment. Sending passes the typed text to the guild API and then opens the
 * request-sent dialog.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations.guilds;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary.TextButton;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ui.UIContext;

import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_JOIN_REQUEST_MESSAGE_DIALOG_TITLE;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_MESSAGE_SEND;
import static com.dralevia.sandship.runtime.ui.BaseLabel.FontStyle.NEW_SIZE_34_BOLD;

public class GuildJoinRequestMessageDialog extends PopUpDialog {

    private GuildWidgetsLibrary.TextAreaWidget areaWidgetWithCounter;
    private ButtonsLibrary.TextButton sendButton;

    private String guildID;

    public GuildJoinRequestMessageDialog() {
        content.pad(29);

        // Caps the message at 280 characters and shows a counter; when the cap is reached, the
        // callback below plays the decline animation as feedback.
        areaWidgetWithCounter = GuildWidgetsLibrary.TextAreaWidget.MAKE_WITH_DEFAULT_MESSAGE_AND_COUNTER(280);
        areaWidgetWithCounter.setCharLimitReachedCallback(new Runnable() {
            @Override
            public void run() {
                declineAnimation();
            }
        });
        content.add(areaWidgetWithCounter).grow().padBottom(10f);

        content.row();

        sendButton = TextButton.DARK_BLUE_R_20(GUILD_MESSAGE_SEND, NEW_SIZE_34_BOLD);
        sendButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onSendMessageRequest();
            }
        });
        content.add(sendButton).size(343, 92);
    }

    /**
     * Reads the text at click time, so every edit made up to the click is sent; if setData was
     * never called, the guild id passed is null.
     */
    private void onSendMessageRequest() {
        String value = areaWidgetWithCounter.getTextField().getText();
        Sandship.API().Guild().sendJoinRequest(guildID, value);
        Sandship.API().UIController().Dialogs().showGuildJoinRequestSentDialog();
    }

    public void setData(String guildID) {
        this.guildID = guildID;
    }

    /**
     * Left empty because the constructor already builds the whole layout.
     */
    @Override
    protected void build() {

    }

    @Override
    public I18NKeys getTitleKey() {
        return GUILD_JOIN_REQUEST_MESSAGE_DIALOG_TITLE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }
}
