/*
 * Popup dialog for editing the current guild's name, description, join type and badge. The
 * constructor builds a settings widget above a cancel/confirm footer and registers the dialog for
 * events. beginShow and the guild event handlers refill the widget from Sandship.API().Guild(),
 * while badge-select events only change the pending badge name and its preview. Confirm sends a
 * change request for each field that differs from the guild's current value, hides the popup, then
 * runs the optional callback; cancel only hides the popup.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations.guilds;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.game.ui.systems.DialogSystem;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.guild.GuildBadgeSelectEvent;
import com.dralevia.sandship.runtime.events.guild.GuildCreatedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildDescriptionChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinTypeChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildNameChangeEvent;
import com.dralevia.sandship.runtime.events.guild.UserGuildStatusResolvedEvent;
import com.dralevia.sandship.runtime.guild.GuildIconsMap;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.ui.UIContext;

public class GuildSettingsDialog extends PopUpDialog implements EventListener {

    private ButtonsLibrary.TextButton cancelButton;
    private ButtonsLibrary.TextButton confirmButton;

    private GuildWidgetsLibrary.GuildSettingsWidget guildSettingsWidget;

    /**
     * Pending badge name. setFromData sets it to the guild's badge, and a badge-select event
     * overwrites it; updateSettings compares it with the guild's badge to decide whether to send a
     * badge request.
     */
    private String settingsGuildBadgeName;

    /**
     * Runs after a confirm, once the requests are sent and the popup is hidden; null means nothing
     * extra runs.
     */
    protected Runnable confirmCallback;

    public void setConfirmCallback(Runnable confirmCallback) {
        this.confirmCallback = confirmCallback;
    }

    public GuildSettingsDialog() {
        // Name edits cause nothing here; the edited name is only read when confirm calls
        // updateSettings.
        guildSettingsWidget = new GuildWidgetsLibrary.GuildSettingsWidget() {
            @Override
            public void onNameChange(String editedName) {
            }
        };

        super.content.pad(27, 40, 35, 36);
        super.content.add(guildSettingsWidget).growX();
        super.content.row();
        // padTop 44 separates the footer row from the settings widget row above it.
        super.content.add(makeFooter()).growX().padTop(44);

        // Registered from construction on, so the handlers below refill the widget whenever a
        // matching guild event arrives.
        Sandship.API().Events().registerEventListener(this);
    }

    private Table makeFooter() {
        Table table = new Table();
        // Every cell defaults to 324x92, so both buttons get the same size; the empty expandX cell
        // between them pushes them to opposite edges.
        table.defaults().size(324, 92);

        cancelButton  = ButtonsLibrary.TextButton.DARK_RED_DIALOG(I18NKeys.CANCELBUTTONLABEL);
        confirmButton = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.GUILD_SETTINGS_SAVE_AND_CLOSE);

        table.add(cancelButton).padLeft(20);
        table.add().expandX();
        table.add(confirmButton).padRight(20);

        cancelButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Hides without calling updateSettings, so no request is sent; edits stay in the
                // widget until setFromData runs again, for example on the next beginShow.
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
            }
        });

        confirmButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The requests go out before the popup is hidden and before confirmCallback runs.
                updateSettings();
                Sandship.API().UIController().Dialogs().hideCurrentPopup();
                if (confirmCallback != null) {
                    confirmCallback.run();
                }
            }
        });

        return table;
    }

    /**
     * Each of the four fields is compared with the guild's current value, and only differing
     * fields produce a request. For example, an unchanged name with an edited description sends
     * one description request. The current name, description and badge from the guild API have
     * equals called on them, so they must be non-null.
     */
    private void updateSettings() {
        String currentGuildName = Sandship.API().Guild().getGuildName();
        String newGuildName = guildSettingsWidget.getGuildName();
        if (!currentGuildName.equals(newGuildName)) {
            Sandship.API().Guild().sendGuildNameChangeRequest(newGuildName);
        }

        String currentGuildDescription = Sandship.API().Guild().getGuildDescription();
        String newGuildDescription = guildSettingsWidget.getGuildDescriptionInputText();
        if (!currentGuildDescription.equals(newGuildDescription)) {
            Sandship.API().Guild().sendGuildDescriptionChangeRequest(newGuildDescription);
        }

        GuildJoinType currentGuildType = Sandship.API().Guild().getGuildJoinType();
        GuildJoinType newGuildType = guildSettingsWidget.getGuildTypeSelector();
        // Join types are compared with !=, by reference.
        if (currentGuildType != newGuildType) {
            Sandship.API().Guild().sendGuildJoinTypeChangeRequest(newGuildType);
        }

        // settingsGuildBadgeName still holds the guild's own badge unless a select event changed
        // it, so an untouched badge sends nothing.
        if (!Sandship.API().Guild().getGuildBadge().equals(settingsGuildBadgeName)) {
            Sandship.API().Guild().sendGuildBadgeChangeRequest(settingsGuildBadgeName);
        }


    }

    @EventHandler
    public void onGuildBadgeSelectedEvent (GuildBadgeSelectEvent event) {
        // Only the pending name and the preview icon change; the guild badge itself changes only
        // on confirm.
        settingsGuildBadgeName = event.getBadgeName();
        guildSettingsWidget.getChangeBadgeWidget().setIcon(GuildIconsMap.getInstance().getBadgeOrDefault(settingsGuildBadgeName));
    }

    @EventHandler
    public void onResolve(UserGuildStatusResolvedEvent event) {
        // Unlike the other handlers, this one refills only when the user is in a guild.
        if (Sandship.API().Guild().isInGuild()) {
            setFromData();
        }
    }

    /**
     * The creation, join-type, name and description events all refill the widget from current
     * guild data. That replaces any unsaved edits and any pending badge.
     */
    @EventHandler
    public void onGuildCreate(GuildCreatedEvent event) {
        setFromData();
    }

    @EventHandler
    public void onGuildTypeChanged(GuildJoinTypeChangeEvent event) {
        setFromData();
    }

    @EventHandler
    public void onGuildNameChange (GuildNameChangeEvent event) {
        setFromData();
    }

    @EventHandler
    public void onGuildDescriptionChange (GuildDescriptionChangeEvent event) {
        setFromData();
    }

    private void setFromData()
    {
        // Resetting the pending badge drops a badge that was picked but not confirmed.
        settingsGuildBadgeName  = Sandship.API().Guild().getGuildBadge();

        guildSettingsWidget.getChangeBadgeWidget().setIcon(GuildIconsMap.getInstance().getBadgeOrDefault(settingsGuildBadgeName));
        guildSettingsWidget.setGuildName(Sandship.API().Guild().getGuildName());
        guildSettingsWidget.setGuildDescriptionInputText(Sandship.API().Guild().getGuildDescription());
        guildSettingsWidget.setGuildTypeSelector(Sandship.API().Guild().getGuildJoinType());
        guildSettingsWidget.getGuildDescriptionInput().checkFocus();
    }

    @Override
    public I18NKeys getTitleKey() {
        return I18NKeys.GUILD_SETTINGS_TITLE;
    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    protected void build() {

    }

    @Override
    public void beginShow(DialogSystem dialogSystem, WidgetGroup target) {
        super.beginShow(dialogSystem, target);
        // Refilling after super.beginShow makes each showing start from current guild data.
        setFromData();
    }

    @Override
    protected float getWidthPercent() {
        // A fixed 937 units divided by the stage width keeps the dialog 937 units wide; for
        // example, a stage 1874 wide gives 0.5. The height uses 754 the same way.
        return 937f / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        return 754f / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
