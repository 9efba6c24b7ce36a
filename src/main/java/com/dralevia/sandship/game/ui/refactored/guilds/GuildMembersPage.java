/*
 * Builds a guild page with a header, an info block, a description, a leave button and a scrolling
 * list of member rows, and keeps it current through guild events. The constructor builds every
 * widget once and registers the page as an event listener. guildMembersTable is put into the
 * container only by setupForAlreadyInGuild, which sets the settings button's visibility by role
 * and fills every value from the guild API. Member rows live both in guildMembersData, keyed by
 * user ID, and as children of membersWidgetTable. Handlers find rows through the map and renumber
 * places through the table children, so the two must stay in step.
 */
package com.dralevia.sandship.game.ui.refactored.guilds;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.util.ScrollableTextArea;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.guild.GuildBadgeChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildCreatedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildDescriptionChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinTypeChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberNowOfflineEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberNowOnlineEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberRoleUpdateEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberUsernameUpdateEvent;
import com.dralevia.sandship.runtime.events.guild.GuildNameChangeEvent;
import com.dralevia.sandship.runtime.events.guild.UserGuildStatusResolvedEvent;
import com.dralevia.sandship.runtime.events.player.PlayerBadgeChangeEvent;
import com.dralevia.sandship.runtime.guild.GuildIconsMap;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.guild.PlayerAvatarMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildUserDataWrapper;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import java.util.Iterator;

public class GuildMembersPage extends AbstractGuildPage implements EventListener {

    private static final Logger logger = LoggerFactory.getLogger(GuildMembersPage.class);

    /**
     * Made visible only for the Admin role in setupPageForRole; it opens the guild settings
     * dialog.
     */
    private Image settingsButton;

    /**
     * Root of the page content, built once and re-added to the container on each
     * setupForAlreadyInGuild call.
     */
    private Table guildMembersTable;
    /**
     * Holds the member rows inside the scroll pane. onGuildMemberLeave casts every child to
     * GuildUserRowPanel, so only row panels may be added here.
     */
    private Table membersWidgetTable;

    private GuildWidgetsLibrary.GuildIconWidget guildIconWidget;
    private ScrollableTextArea guildDescriptionTextArea;
    private InternationalLabel guildTitle;
    private WidgetsLibrary.UniversalAmountWidget membersCountWidget;
    private GuildWidgetsLibrary.GuildInfoPanel.GuildStatsWidget guildStatsWidget;

    /**
     * Guild name kept for the leave dialog; set by updateGuildParams and onGuildNameChange.
     */
    private String guildTitleString;

    private ButtonsLibrary.TextButton leaveGuildButton;

    /**
     * Maps a user ID to that member's row. It is cleared together with membersWidgetTable in
     * clearGuildMembers. A repeated ID overwrites the map entry, but both rows stay in the table.
     */
    private ObjectMap<String, GuildWidgetsLibrary.GuildUserRowPanel> guildMembersData = new ObjectMap<>();

    /**
     * Widgets are built before the page registers as a listener, so handlers called after
     * registration find their widget fields already set.
     */
    public GuildMembersPage() {
        createStructure();
        Sandship.API().Events().registerEventListener(this);
    }

    /**
     * Layout is built once in the constructor, so there is nothing to rebuild here.
     */
    @Override
    public void build() {
        // do nothing
    }

    @Override
    public UIResourceDescriptor getPageIcon() {
        return UICatalogue.Regions.Coreui.Icons.ICON_UI_MY_GUILD;
    }

    @Override
    public InternationalString getPageTitle() {
        return null;
    }

    private void createStructure() {
        // Lays out a header row over a two-column body: info, description and the leave button on
        // the left, the member list on the right.
        container.padLeft(29).padRight(29).padTop(15).padBottom(24);

        guildMembersTable = new Table();
        guildMembersTable.pad(15, 17, 0, 17);
        guildMembersTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_40, Palette.MainUIColour.RACKLEY));

        guildTitle = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, BaseLabel.FontColor.WHITE, I18NKeys.TEXT_VALUE, "GuildTitle");
        settingsButton = new Image(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILD_SETTINGS, Palette.MainUIColour.RACKLEY));
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Sandship.API().UIController().Dialogs().showGuildSettingsDialog();
            }
        });

        Table headerTable = new Table();
        headerTable.add(settingsButton);
        headerTable.add(guildTitle).expandX();
        // An empty cell as wide as the settings button balances the header, so the expanding title
        // stays centred between the two.
        headerTable.add().width(settingsButton.getWidth());

        guildMembersTable.add(headerTable).growX();
        guildMembersTable.row();

        Table mainTable = new Table();

        final Table leftPanel = new Table();
        final Table rightPanel = new Table();

        leftPanel.pad(0, 0, 20, 17);

        rightPanel.padBottom(10);
        rightPanel.defaults().space(10);

        InternationalLabel infoLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.INFO);
        InternationalLabel descriptionLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.DESCRIPTION);
        InternationalLabel membersLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, BaseLabel.FontColor.WHITE, I18NKeys.MEMBERS);

        infoLabel.toUpperCase();
        descriptionLabel.toUpperCase();
        membersLabel.toUpperCase();

        Table infoTable = createInfoTable(infoLabel);
        Table descriptionTable = createDescriptionTable(descriptionLabel);
        Table buttonsTable = createButtonTable();

        leftPanel.add(infoTable).growX();

        leftPanel.row();

        leftPanel.add(descriptionTable).grow();

        leftPanel.row();

        leftPanel.add(buttonsTable).padTop(24).growX();

        rightPanel.add(createMembersTable(membersLabel)).grow();

        mainTable.add(leftPanel).grow();

        // The right panel fills the height with a preferred width of 980, and the left panel grows
        // into the remaining width.
        mainTable.add(rightPanel).growY().prefWidth(980);

        guildMembersTable.add(mainTable).grow();

    }

    private Table createButtonTable() {
        Table buttonsTable = new Table();
        buttonsTable.left().top();
        buttonsTable.defaults().left().top();

        leaveGuildButton = ButtonsLibrary.TextButton.RED_R_20(I18NKeys.GUILD_LEAVE_GUILD, BaseLabel.FontStyle.NEW_SIZE_34_BOLD);
        leaveGuildButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // canLeave is read at click time, so the dialog reflects the guild state at that
                // moment and not at build time.
                boolean canLeave = Sandship.API().Guild().canLeave();
                Sandship.API().UIController().Dialogs().showLeaveGuildDialog(canLeave, guildTitleString);
            }
        });

        buttonsTable.add(leaveGuildButton).size(334, 92);
        return buttonsTable;
    }

    private Table createMembersTable(InternationalLabel membersLabel) {

        Table membersTable = new Table();

        Table membersAmountTable = GuildWidgetsLibrary.OnlineIndicatorWidget.MAKE_INDICATOR_WITH_TEXT();
        membersCountWidget = WidgetsLibrary.UniversalAmountWidget.QUANTITY_ITEM_NO_COLORING_WHITE();
        membersCountWidget.disableBackground();
        membersCountWidget.setColor(Color.WHITE);

        // Placeholder values (1 of 12) shown until updateGuildMembersCount writes the real count
        // and limit.
        membersCountWidget.setAmount(1);
        membersCountWidget.setRequired(12);

        Table membersContainerTable = new Table();

        membersAmountTable.align(Align.right);

        // The empty growing cell pushes the online indicator and the counter to the right edge.
        membersContainerTable.add().growX();
        membersContainerTable.add(membersAmountTable).width(200);
        membersContainerTable.add(membersCountWidget).width(100).padRight(20);

        membersLabel.setAlignment(Align.center);

        Table scrollBackgroundTable = new Table();
        scrollBackgroundTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_BROWN));

        membersWidgetTable = new Table();
        membersWidgetTable.top().pad(16f);
        membersWidgetTable.defaults().top().space(16f);

        ScrollPane scrollPane = new ScrollPane(membersWidgetTable);
        scrollBackgroundTable.add(scrollPane).grow();

        // Stacking the counter row under the centred label centres the label across the full width
        // while the counter stays at the right.
        membersTable.stack(membersContainerTable, membersLabel).growX().height(50);
        membersTable.row();
        membersTable.add(scrollBackgroundTable).grow();

        return membersTable;
    }

    private Table createDescriptionTable(InternationalLabel descriptionLabel) {
        Table descriptionTable = new Table();

        Table fillerTable = new Table();
        fillerTable.pad(17, 14, 14, 14);
        fillerTable.top();

        fillerTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_BROWN));

        // Starts empty; updateGuildParams and onGuildDescriptionChange fill it.
        guildDescriptionTextArea = new ScrollableTextArea(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.TEXT_VALUE, "");
        fillerTable.add(guildDescriptionTextArea).grow();

        descriptionTable.add(descriptionLabel).expandX().height(56);
        descriptionTable.row();

        descriptionTable.add(fillerTable).grow();
        return descriptionTable;
    }

    private Table createInfoTable(InternationalLabel infoLabel) {
        Table infoTable = new Table();
        Table guildInfoTable = new Table();

        final Table guildStatsTable = new Table();
        guildStatsTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_40, Palette.MainUIColour.DARK_BROWN));

        guildIconWidget = GuildWidgetsLibrary.GuildIconWidget.SIZE_128(UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILDS_BIG);
        guildStatsWidget = new GuildWidgetsLibrary.GuildInfoPanel.GuildStatsWidget();
        // The rank widget is disabled here, though updateGuildParams still calls setRank.
        guildStatsWidget.setRankWidgetEnabled(false);

        guildStatsTable.add(guildStatsWidget).grow();

        guildInfoTable.add(guildIconWidget);
        guildInfoTable.add().width(16);
        guildInfoTable.add(guildStatsTable).growX().height(128);

        infoTable.add(infoLabel).expandX().height(50);
        infoTable.row();
        infoTable.add(guildInfoTable).grow();
        return infoTable;
    }

    /**
     * clearChildren runs first because this method is reached from several events (status
     * resolved, guild created, promotion to admin). Without it, guildMembersTable would be added
     * again on each call.
     */
    private void setupForAlreadyInGuild(GuildRole guildRole) {
        container.clearChildren();
        container.add(guildMembersTable).grow();

        setupPageForRole(guildRole);

        updateGuildParams();

    }

    /**
     * Admin shows the settings button, and Moderator and Member hide it. Any other role leaves the
     * visibility as it was.
     */
    private void setupPageForRole(GuildRole guildRole) {
        switch (guildRole) {

            case Admin:
                settingsButton.setVisible(true);
                break;
            case Moderator:
            case Member:
                settingsButton.setVisible(false);
                break;
            default:
                break;
        }
    }

    private void updateGuildParams() {
        // Re-reads every guild value from the API, so calling this again after a change brings the
        // whole page up to date.
        guildTitleString = Sandship.API().Guild().getGuildName();
        guildTitle.updateParamObject(guildTitleString, 0);
        guildIconWidget.setIcon(GuildIconsMap.getInstance().getBadgeOrDefault(Sandship.API().Guild().getGuildBadge()));
        guildDescriptionTextArea.updateText(Sandship.API().Guild().getGuildDescription());
        guildStatsWidget.setRank(1);
        guildStatsWidget.setGuildType(Sandship.API().Guild().getGuildJoinType());

        updateGuildMembersCount();

        membersWidgetTable.clearChildren();

        // register default members widgets
        Iterator<GuildUserDataWrapper> members = Sandship.API().Guild().getMembers();
        repopulateGuildMembers(members);

    }

    /**
     * Clears the map and the table, then adds rows in iterator order with places counted from 1.
     * For example, three members get places 1, 2 and 3, and an empty iterator leaves an empty
     * list.
     */
    private void repopulateGuildMembers(Iterator<GuildUserDataWrapper> members) {
        clearGuildMembers();

        int place = 1;
        while (members.hasNext()) {
            GuildUserDataWrapper player = members.next();
            addNewGuildMember(player, place);
            place++;
        }
    }

    private void clearGuildMembers() {
        guildMembersData.clear();
        membersWidgetTable.clearChildren();
    }

    /**
     * Both widgets get the same figures from the API. For example, 8 members with a limit of 30
     * set members count 8/30 on the stats widget, amount 8 and required 30 on the counter.
     */
    private void updateGuildMembersCount() {
        int membersLimit = Sandship.API().Guild().getMembersLimit();
        guildStatsWidget.setMembersCount(Sandship.API().Guild().getMembersSize(), membersLimit);
        membersCountWidget.setAmount(Sandship.API().Guild().getMembersSize());
        membersCountWidget.setRequired(membersLimit);
    }

    /**
     * Uses the OWN panel when the member's ID matches the guild API's own user, and OTHERS
     * otherwise.
     */
    private void addNewGuildMember(GuildUserDataWrapper userData, int place) {
        GuildWidgetsLibrary.GuildUserRowPanel userRowPanel;

        if (Sandship.API().Guild().getMe().getUserID().equals(userData.getUserID())) {
            userRowPanel = GuildWidgetsLibrary.GuildUserRowPanel.OWN();
        } else {
            userRowPanel = GuildWidgetsLibrary.GuildUserRowPanel.OTHERS();
        }

        userRowPanel.setPlace(place);
        userRowPanel.setUsername(userData.getUsername());
        userRowPanel.setBadge(PlayerAvatarMap.getInstance().getBadgeOrDefault(userData.getBadge()));

        if (userData.isOnline()) {
            userRowPanel.setOnline();
        } else {
            userRowPanel.setOfflineNow();
        }

        userRowPanel.setRole(userData.getRole());
        // Shows the stored level plus one, so a stored level of 0 appears as 1.
        userRowPanel.setLevel(userData.getLevel() + 1);

        // Only the user ID is taken from the captured userData. Member data is fetched again on
        // click, so the dialog shows current values rather than those from when the row was built.
        userRowPanel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                GuildUserDataWrapper memberData = Sandship.API().Guild().getMemberData(userData.getUserID());
                Sandship.API().UIController().Dialogs().showGuildMemberInfoDialog(memberData, true);
            }
        });

        guildMembersData.put(userData.getUserID(), userRowPanel);

        // The row goes into both the map and the table, which keeps the invariant that later
        // lookups and renumbering rely on.
        membersWidgetTable.add(userRowPanel).growX();
        membersWidgetTable.row();
    }

    /**
     * Detaches the row from both the map and the table. invalidateHierarchy makes the table lay
     * out again without the gap, and an unknown ID does nothing.
     */
    private void removeGuildMember(String userID) {
        GuildWidgetsLibrary.GuildUserRowPanel removed = guildMembersData.remove(userID);
        if (removed != null) {
            removed.remove();
            membersWidgetTable.invalidateHierarchy();
        }
    }

    @EventHandler
    public void onGuildTypeChanged(GuildJoinTypeChangeEvent event) {
        // Applies the join type carried by the event, without a new API read.
        guildStatsWidget.setGuildType(event.getJoinType());
    }

    @EventHandler
    public void onGuildNameChange(GuildNameChangeEvent event) {
        // Also updates the cached name, so a later leave dialog shows the new name.
        guildTitleString = event.getName();
        guildTitle.updateParamObject(guildTitleString, 0);
    }

    /**
     * Only the current user's row is updated, looked up by account UID. A warning is logged when
     * no row exists, for example before the list has been filled.
     */
    @EventHandler
    public void onPlayerBadgeChange(PlayerBadgeChangeEvent event) {
        String me = Sandship.API().AccountManager().getCurrentUser().getUID();
        GuildWidgetsLibrary.GuildUserRowPanel panel = guildMembersData.get(me);

        if (panel != null) {
            panel.setBadge(PlayerAvatarMap.getInstance().getBadgeOrDefault(event.getNewBadge()));
        } else {
            logger.warn("No user widget found for userID: " + me);
        }
    }

    @EventHandler
    public void onGuildDescriptionChange(GuildDescriptionChangeEvent event) {
        guildDescriptionTextArea.updateText(event.getDescription());
    }

    /**
     * Updates the one matching row in place. An ID with no row is only logged.
     */
    @EventHandler
    public void onGuildMemberUsernameUpdate(GuildMemberUsernameUpdateEvent event) {
        GuildWidgetsLibrary.GuildUserRowPanel panel = guildMembersData.get(event.getUserID());

        if (panel != null) {
            panel.setUsername(event.getUsername());
        } else {
            logger.warn("No user widget found for userID: " + event.getUserID());
        }
    }

    /**
     * Rebuilds the whole list from the API because the role is shown on each row. Role-based
     * button visibility is reapplied only when the change concerns the current user.
     */
    @EventHandler
    public void onGuildMemberRoleUpdate(GuildMemberRoleUpdateEvent event) {
        Iterator<GuildUserDataWrapper> members = Sandship.API().Guild().getMembers();
        repopulateGuildMembers(members);

        if (event.getUserID().equals(Sandship.API().Guild().getMe().getUserID())) {
            setupPageForRole(event.getRole());
        }
    }

    /**
     * Changes only the indicator on the matching row. The member count is not touched.
     */
    @EventHandler
    public void onGuildMemberOnlineStateUpdate(GuildMemberNowOnlineEvent event) {
        GuildWidgetsLibrary.GuildUserRowPanel panel = guildMembersData.get(event.getUserID());
        if (panel != null) {
            panel.setOnline();
        } else {
            logger.warn("No user widget found for userID: " + event.getUserID());
        }
    }

    /**
     * Mirrors the online handler, marking the matching row offline and logging when no row exists.
     */
    @EventHandler
    public void onGuildMemberOfflineStateUpdate(GuildMemberNowOfflineEvent event) {
        GuildWidgetsLibrary.GuildUserRowPanel panel = guildMembersData.get(event.getUserID());
        if (panel != null) {
            panel.setOfflineNow();
        } else {
            logger.warn("No user widget found for userID: " + event.getUserID());
        }
    }

    /**
     * Does nothing when the current user is the one leaving. Otherwise it removes the row and
     * renumbers the rest by table order. For example, removing place 2 of 4 turns places 3 and 4
     * into 2 and 3.
     */
    @EventHandler
    public void onGuildMemberLeave(GuildMemberLeaveEvent event) {
        String userID = event.getUserIDKicked();
        String me = Sandship.API().AccountManager().getCurrentUser().getUID();
        if (!userID.equals(me)) {
            removeGuildMember(userID);
            int place = 1;
            for (Actor child : membersWidgetTable.getChildren()) {
                ((GuildWidgetsLibrary.GuildUserRowPanel) child).setPlace(place++);
            }
            updateGuildMembersCount();
        }
    }

    /**
     * Rebuilds the list rather than appending, so places follow the API's member order. The count
     * is then refreshed from the API.
     */
    @EventHandler
    public void onGuildMemberJoin(GuildMemberJoinEvent event) {
        Iterator<GuildUserDataWrapper> members = Sandship.API().Guild().getMembers();
        repopulateGuildMembers(members);

        updateGuildMembersCount();
    }

    /**
     * Acts only when the API reports a guild. It looks up the current user's member data by
     * account UID, which must exist, and sets up the page for that member's role.
     */
    @EventHandler
    public void onUserStatusResolvedEvent(UserGuildStatusResolvedEvent userGuildStatusResolvedEvent) {
        boolean isInGuild = Sandship.API().Guild().isInGuild();
        if (isInGuild) {
            String currentUserID = Sandship.API().AccountManager().getCurrentUser().getUID();
            GuildUserDataWrapper memberData = Sandship.API().Guild().getMemberData(currentUserID);
            setupForAlreadyInGuild(memberData.getRole());
        }
    }

    /**
     * The creator is set up as Admin directly, without asking the API for a role.
     */
    @EventHandler
    public void onGuildCreate(GuildCreatedEvent guildCreatedEvent) {
        setupForAlreadyInGuild(GuildRole.Admin);
    }

    /**
     * A second handler for GuildMemberRoleUpdateEvent. When the current user becomes Admin, the
     * full setup runs again, which re-reads all guild values and members and shows the settings
     * button.
     */
    @EventHandler
    public void onRoleChange(GuildMemberRoleUpdateEvent event) {
        boolean isInGuild = Sandship.API().Guild().isInGuild();
        if (isInGuild) {
            String changedUserID = event.getUserID();
            String currentUserID = Sandship.API().AccountManager().getCurrentUser().getUID();

            GuildRole newRole = event.getRole();
            boolean becameAdmin = newRole == GuildRole.Admin;

            if (changedUserID.equals(currentUserID) && becameAdmin) {
                setupForAlreadyInGuild(GuildRole.Admin);
            }
        }
    }

    /**
     * The badge is read from the guild API rather than from the event, then mapped to an icon with
     * a default fallback.
     */
    @EventHandler
    public void onGuildBadgeChange(GuildBadgeChangeEvent event) {
        guildIconWidget.setIcon(GuildIconsMap.getInstance().getBadgeOrDefault(Sandship.API().Guild().getGuildBadge()));
    }

}
