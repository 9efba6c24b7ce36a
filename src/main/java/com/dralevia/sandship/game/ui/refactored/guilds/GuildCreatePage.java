/*
 * Shows the create-guild form: a title, a settings widget for name, description, join type and
 * badge, an info strip, and a coin price button for guildCreateCost. The button is enabled only
 * while the name is non-empty and no request cooldown is running. Clicking it builds a
 * GuildBasicData, disables the button, schedules resetTask after requestDelaySeconds and sends the
 * create request. GuildCreatedEvent deducts the coins and resets the form.
 * GuildNotEnoughCreditsEvent ends the cooldown early and opens the not-enough-resources dialog.
 * Badge selections arrive as events and set both the stored badge name and the widget icon.
 */
package com.dralevia.sandship.game.ui.refactored.guilds;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.guild.GuildBadgeSelectEvent;
import com.dralevia.sandship.runtime.events.guild.GuildCreatedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildNotEnoughCreditsEvent;
import com.dralevia.sandship.runtime.guild.GuildIconsMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

public class GuildCreatePage extends AbstractGuildPage {



    /**
     * The price in coins: it is put into newGuildCost, shown on the button, and deducted once the
     * guild is created.
     */
    private final int guildCreateCost = 2000;
    /**
     * Cooldown after each create request. During it the button stays disabled, even if the name
     * changes.
     */
    private final int requestDelaySeconds = 5;

    private Table createGuildTable;
    private InternationalLabel createGuildTitle;
    private ButtonsLibrary.PriceButton createGuildButton;
    private GuildWidgetsLibrary.GuildSettingsWidget guildSettingsWidget;
    private GuildWidgetsLibrary.GuildStripedInfoWidget guildStripedInfoWidget;

    /**
     * Sent as the new guild's badge. It starts as the big guilds icon's identifier and is replaced
     * by each GuildBadgeSelectEvent.
     */
    private String selectedBadgeName;
    private Cost newGuildCost;
    private Timer.Task resetTask;

    /**
     * resetTask is assigned after buildStructure, so name changes fired while building see a null
     * task. onNameChange treats that case as no cooldown.
     */
    public GuildCreatePage() {
        selectedBadgeName = UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_BIG.toString();

        buildStructure();

        resetTask = new Timer.Task() {
            @Override
            public void run() {
                resetRequestState();
            }
        };
    }

    /**
     * Runs when the cooldown ends. It enables the button only if the name is non-empty at that
     * moment. With an empty name the button stays disabled until onNameChange sees some text.
     */
    private void resetRequestState() {
        if (!guildSettingsWidget.getGuildName().equals("")) {
            createGuildButton.enable();
        }
    }

    @Override
    public void build() {
    }

    @Override
    public InternationalString getPageTitle() {
        return null;
    }

    private void buildStructure() {
        newGuildCost = new Cost();
        newGuildCost.setAmountOfCoins(guildCreateCost);

        createGuildTable = new Table();
        createGuildTable.defaults().space(28);
        createGuildTable.pad(10, 29, 28, 29);
        createGuildTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_ORANGE));

        createGuildTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.ORANGE, I18NKeys.GUILD_CREATE);
        createGuildTitle.toUpperCase();
        createGuildTitle.setAlignment(Align.center);

        createGuildButton = ButtonsLibrary.PriceButton.COIN(I18NKeys.CREATE);
        createGuildButton.updatePriceValue(newGuildCost.amountOfCoins);
        createGuildButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onCreateGuild();
            }
        });
        // The button starts disabled because the name field starts empty.
        createGuildButton.disable();

        guildStripedInfoWidget = GuildWidgetsLibrary.GuildStripedInfoWidget.DARK_ORANGE();
        guildStripedInfoWidget.getColor().a = 0.4f;
        guildSettingsWidget = new GuildWidgetsLibrary.GuildSettingsWidget() {
            @Override
            public void onNameChange(String name) {
                // Any non-empty name enables the button, including one made only of spaces,
                // unless a request is still waiting on the cooldown.
                if (!name.equals("")) {
                    if (resetTask == null || !resetTask.isScheduled()) {
                        createGuildButton.enable();
                    }
                } else {
                    createGuildButton.disable();
                }
            }
        };

        createGuildTable.add(createGuildTitle).growX();
        createGuildTable.row();
        createGuildTable.add(guildSettingsWidget).growY().width(918);
        createGuildTable.row();
        createGuildTable.add(guildStripedInfoWidget).growX().height(48);
        createGuildTable.row();
        createGuildTable.add(createGuildButton).size(455, 126);

        setupForCreate();
    }

    /**
     * Puts the prepared form into the base container as its only child, replacing whatever was
     * there.
     */
    private void setupForCreate () {
        container.clearChildren();

        //do layout for guild create page
        container.add(createGuildTable);

    }

    private void onCreateGuild() {
        GuildRequest.GuildBasicData data = new GuildRequest.GuildBasicData();
        data.setName(guildSettingsWidget.getGuildName());
        data.setDescription(guildSettingsWidget.getGuildDescriptionInputText());
        data.setJoinType(guildSettingsWidget.getGuildTypeSelector());
        data.setBadge(selectedBadgeName);

        // The current account's UID is recorded as the guild's original owner.
        data.setOriginalOwnerId(Sandship.API().AccountManager().getCurrentUser().getUID());

        checkAndSendRequest(data);
    }

    /**
     * Disabling and scheduling the reset before sending means the button is already locked when
     * the request goes out. It stays locked for 5 seconds unless a not-enough-credits event
     * unlocks it sooner.
     */
    private void checkAndSendRequest(GuildRequest.GuildBasicData data) {
        createGuildButton.disable();
        Timer.schedule(resetTask, requestDelaySeconds);
        Sandship.API().Guild().sendCreateGuildRequest(data);
    }


    @EventHandler
    public void onGuildCreate(GuildCreatedEvent guildCreatedEvent) {
        // Coins are taken from the permanent warehouse only after creation is confirmed, so a
        // failed request deducts nothing here.
        Sandship.API().Player().getWarehouse().purchase(newGuildCost, WarehouseType.PERMANENT);
        guildSettingsWidget.resetValues();
        // The button is disabled again after the form is reset. If the cooldown is still running,
        // its end re-enables the button only if a name has been typed by then.
        createGuildButton.disable();
    }

    @EventHandler
    public void onGuildBadgeChange(GuildBadgeSelectEvent guildSelectBadgeEvent) {
        selectedBadgeName = guildSelectBadgeEvent.getBadgeName();

        // The icon is looked up with a default fallback, while the raw name from the event is kept
        // as the badge to send.
        guildSettingsWidget.getChangeBadgeWidget().setIcon(GuildIconsMap.getInstance().getBadgeOrDefault(guildSelectBadgeEvent.getBadgeName()));
    }

    /**
     * Highest priority lets this page cancel its cooldown before other listeners handle the same
     * event.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onGuildNotEnoughCredits(GuildNotEnoughCreditsEvent guildNotEnoughCredits) {
        // Cancelling and resetting straight away lets the user retry without waiting out the 5
        // seconds, as long as a name is still entered.
        if (resetTask.isScheduled()) {
            resetTask.cancel();
            resetRequestState();
        }

        // The dialog is given the coin amount and the full cost. Its callback closes every popup.
        Sandship.API().UIController().Dialogs().showNotEnoughResourcesDialog(newGuildCost.amountOfCoins, newGuildCost, new Runnable() {
            @Override
            public void run() {
                Sandship.API().UIController().Dialogs().hideAllPopups();
            }
        });
    }

    public ButtonsLibrary.PriceButton getCreateGuildButton() {
        return createGuildButton;
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_CREATE;
    }
}
