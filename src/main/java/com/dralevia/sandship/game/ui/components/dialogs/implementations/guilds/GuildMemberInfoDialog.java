/*
 * Popup showing one guild member's name, role, level and avatar, with buttons to kick, demote,
 * promote or visit that member. The instance initializer creates the widgets, the constructor lays
 * them out, and one of the setData overloads fills them. The wrapper overload also stores the
 * member id and decides which buttons appear by comparing the viewer's rank with the member's.
 * Role changes update the label at once and are then sent through the guild API. The dialog
 * listens for role-update and member-leave events to refresh itself or close popups, and kicking
 * goes through a confirmation dialog.
 */
package com.dralevia.sandship.game.ui.components.dialogs.implementations.guilds;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary.TextButton;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.guild.GuildMemberLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberRoleUpdateEvent;
import com.dralevia.sandship.runtime.guild.GuildRole;
import com.dralevia.sandship.runtime.guild.PlayerAvatarMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildUserDataWrapper;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel.FontColor;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;
import com.dralevia.sandship.runtime.utilities.VersionUtils;

import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_DEMOTE;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_KICK;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_LEVEL;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_MEMBER_INFO;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_PLAYER_STATS;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_PROMOTE;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_ROLE_ADMIN;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_ROLE_MEMBER;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.GUILD_ROLE_MODERATOR;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.INTEGER_FORMATTING_VALUE;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.TEXT_VALUE;
import static com.dralevia.sandship.runtime.internationalization.I18NKeys.VISIT;
import static com.dralevia.sandship.runtime.ui.BaseLabel.FontStyle.NEW_SIZE_30;
import static com.dralevia.sandship.runtime.ui.BaseLabel.FontStyle.NEW_SIZE_30_BOLD;
import static com.dralevia.sandship.runtime.ui.BaseLabel.FontStyle.NEW_SIZE_34_BOLD;

public class GuildMemberInfoDialog extends PopUpDialog implements EventListener {

    private static final float DIALOG_HEIGHT = 674f;
    private static final float DIALOG_WIDTH = 1122f;


    private GuildWidgetsLibrary.GuildIconWidget profilePicture;

    private InternationalLabel playerNameLabel;
    /**
     * One label per role, reused: setRole swaps the cached label into roleLabelCell rather than
     * building a new one.
     */
    private ObjectMap<GuildRole, InternationalLabel> roleStatusLabelCache;

    private InternationalLabel levelLabel;
    private InternationalLabel levelValueLabel;

    private ButtonsLibrary.TextButton kickButton;
    private ButtonsLibrary.TextButton promoteButton;
    private ButtonsLibrary.TextButton demoteButton;
    private ButtonsLibrary.TextButton visitButton;
    private Table playerStatsTable;
    private InternationalLabel playerStatsLabel;
    /**
     * Cell in the title table whose actor is replaced on each role change.
     */
    private Cell<InternationalLabel> roleLabelCell;
    private Runnable kickRunnable;
    private GuildRole userGuildRole;
    private String userID;
    /**
     * Set from the client-version check in setData; onVisit uses it to decide whether the visit
     * goes ahead or an incompatibility popup is shown.
     */
    private boolean isVisitAllowed = false;
    /**
     * Remembered from setData so that role-update events rebuild the controls in the same
     * interaction mode.
     */
    private boolean interactionsEnabled = false;

    {
        // Runs before the constructor body, so every widget created below already exists when the
        // constructor lays them out.
        content.pad(30f);
        profilePicture = GuildWidgetsLibrary.GuildIconWidget.SIZE_128(UICatalogue.Regions.Coreui.Icons.ICON_UI_DEFAULT_AVATAR);

        // Holds a placeholder name until setPlayerName replaces parameter 0.
        playerNameLabel = new InternationalLabel(NEW_SIZE_34_BOLD, FontColor.WHITE, TEXT_VALUE,"Player Name");

        roleStatusLabelCache = new ObjectMap<>();

        InternationalLabel adminRoleStatusLabel = new InternationalLabel(NEW_SIZE_30_BOLD, FontColor.ORANGE, GUILD_ROLE_ADMIN);
        InternationalLabel modRoleStatusLabel = new InternationalLabel(NEW_SIZE_30_BOLD, FontColor.ORANGE, GUILD_ROLE_MODERATOR);
        InternationalLabel memberRoleStatusLabel = new InternationalLabel(NEW_SIZE_30_BOLD, FontColor.ORANGE, GUILD_ROLE_MEMBER);
        roleStatusLabelCache.put(GuildRole.Admin, adminRoleStatusLabel);
        roleStatusLabelCache.put(GuildRole.Moderator, modRoleStatusLabel);
        roleStatusLabelCache.put(GuildRole.Member, memberRoleStatusLabel);

        levelLabel = new InternationalLabel(NEW_SIZE_30, FontColor.ORANGE, GUILD_LEVEL);
        // Starts at 0 until setLevel replaces its single integer parameter.
        levelValueLabel = new InternationalLabel(NEW_SIZE_30_BOLD, FontColor.WHITE, INTEGER_FORMATTING_VALUE, 0);

        levelLabel.setAlignment(Align.left);
        levelValueLabel.setAlignment(Align.right);


        kickButton = TextButton.DARK_RED_DIALOG(GUILD_KICK);
        kickButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onKick();
            }
        });

        promoteButton = TextButton.DARK_BLUE_DIALOG(GUILD_PROMOTE);
        promoteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onPromote();
            }
        });

        demoteButton = TextButton.DARK_RED_DIALOG(GUILD_DEMOTE);
        demoteButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onDemote();
            }
        });

        visitButton = TextButton.DARK_BLUE_DIALOG(VISIT);
        visitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onVisit();
            }
        });

        playerStatsTable = new Table();
        playerStatsLabel = new InternationalLabel(NEW_SIZE_30, FontColor.WHITE, GUILD_PLAYER_STATS);
        playerStatsLabel.setAlignment(Align.center);
    }


    public GuildMemberInfoDialog() {

        //TOP
        Table topTable = new Table();
        topTable.defaults().space(20);
        topTable.add(profilePicture);

        Table playerTitleAndStatsTable = new Table();
        playerTitleAndStatsTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.BLACK));
        playerTitleAndStatsTable.pad(16, 20, 16, 20);
        playerTitleAndStatsTable.add(playerNameLabel).colspan(2).growX().left().padBottom(10f).row();
        // Keeps the cell, not the label, so setRole can later swap which cached role label it
        // shows.
        roleLabelCell = playerTitleAndStatsTable.add(roleStatusLabelCache.get(GuildRole.Member)).expandX().left();

        Table levelInfoInTable = new Table();
        levelInfoInTable.add(levelLabel).expandX().width(124f).left();
        levelInfoInTable.add(levelValueLabel).growX();
        playerTitleAndStatsTable.add(levelInfoInTable).expandX().right();

        topTable.add(playerTitleAndStatsTable).grow().right();

        content.add(topTable).growX().row();

        //BUTTONS TABLE
        Table buttonTable = new Table();
        buttonTable.padTop(22f);

        // Each of the four buttons gets a fixed 219 by 92 cell, spread left, center, center and
        // right across the row.
        buttonTable.add(kickButton).expandX().width(219f).height(92f).left();
        buttonTable.add(demoteButton).expandX().width(219f).height(92f).center();
        buttonTable.add(promoteButton).expandX().width(219f).height(92f).center();
        buttonTable.add(visitButton).expandX().width(219f).height(92f).right();

        content.add(buttonTable).growX().row();


        //BOTTOM PART

        playerStatsTable.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_60, Palette.MainUIColour.DARK_BROWN));
        playerStatsTable.defaults().top();
        playerStatsTable.padTop(10f);
        playerStatsTable.add(playerStatsLabel).growX().row();
        // An empty growing cell takes the remaining height, so the stats heading stays at the top
        // of the panel.
        playerStatsTable.add().grow();

        content.add(playerStatsTable).grow().padTop(22f).row();


        // Needs roleLabelCell to be assigned above; the admin label shows until setData supplies
        // the real role.
        setRole(GuildRole.Admin);

        // From here on, role-update and member-leave events reach the @EventHandler methods below.
        Sandship.API().Events().registerEventListener(this);




        // Reads userID when run, not when built, so it kicks whichever member the latest setData
        // chose.
        kickRunnable = new Runnable() {
            @Override
            public void run() {
                Sandship.API().Guild().sendKickRequest(userID);
            }
        };

    }

    @EventHandler
    public void onGuildMemberPromoteEvent(GuildMemberRoleUpdateEvent event) {
        // Ignores updates for other members; the member data is fetched again so the buttons
        // reflect the new role against the viewer's rank.
        if(event.getUserID().equals(userID)) {
            setRole(event.getRole());
            // just update role buttons if the role is updated.
            updateUserPromoteButtons(Sandship.API().Guild().getMemberData(event.getUserID()), interactionsEnabled);
        }
    }

    @EventHandler
    public void onGuildMemberKickedEvent(GuildMemberLeaveEvent event) {
        // Any member-leave event closes all popups while this dialog is shown, whichever member
        // left.
        if(isShown()) {
            Sandship.API().UIController().Dialogs().hideAllPopups();
        }
    }

    /**
     * Fills only name, role, level and avatar from request data, and the avatar is always the
     * credit icon; userID, interactionsEnabled and the button visibility stay as they were.
     */
    public void setData(GuildRequest.GuildMemberData memberRequestData) {
        setPlayerName(memberRequestData.getInjectedUsername());
        setRole(memberRequestData.getRole());
        setLevel(memberRequestData.getInjectedUserLevel());
        setProfilePicture(UICatalogue.Regions.Coreui.Icons.ICON_UI_CREDIT);
    }

    public void setPlayerName(String playerName) {
        playerNameLabel.updateParamObject(playerName, 0);
    }

    /**
     * Also records the role that onPromote and onDemote step from; a role with no cached label
     * gets null from ObjectMap.get, which empties the cell.
     */
    public void setRole(GuildRole role) {
        this.userGuildRole = role;
        roleLabelCell.setActor(roleStatusLabelCache.get(role));
    }

    public void setLevel(int level) {
        levelValueLabel.updateParamObject(level, 0);
    }

    public void setProfilePicture(UIResourceDescriptor profileTextureDescriptor) {
        profilePicture.setIcon(profileTextureDescriptor);
    }

    public void setData(GuildUserDataWrapper userData, boolean interactionsEnabled) {
        userID = userData.getUserID();
        this.interactionsEnabled = interactionsEnabled;
        String otherPlayerClientVersion = userData.getClientVersion();
        // Compares this build's version with the other player's client version; the result is only
        // checked when Visit is pressed.
        isVisitAllowed = VersionUtils.getInstance().compareVersionForVisit(SANDSHIP_BUILD.getVersion(), otherPlayerClientVersion);

        setPlayerName(userData.getUsername());
        setRole(userData.getRole());
        // The level is shown one above the stored value, e.g. a stored level of 4 appears as 5.
        setLevel(userData.getLevel() + 1);
        setProfilePicture(PlayerAvatarMap.getInstance().getBadgeOrDefault(userData.getBadge()));
        updateUserPromoteButtons(userData, interactionsEnabled);

        // Visibility comes from the guild API's visit permission, separate from the version check
        // done on click.
        if (Sandship.API().Guild().isAllowedToVisitShip(userID)) {
            visitButton.setVisible(true);
        } else {
            visitButton.setVisible(false);
        }
    }

    private void updateUserPromoteButtons(GuildUserDataWrapper userData, boolean interactionsEnabled) {
        if(interactionsEnabled) {
            boolean kickPromoteEnabled = false;
            // A strictly greater rank is needed: e.g. a viewer of rank 3 and a member of rank 2
            // get kick, promote and demote, while equal ranks hide all three.
            if(Sandship.API().Guild().getMe().getRole().getPermissionRank() > userData.getRole().getPermissionRank()) {
                kickPromoteEnabled = true;
            }
            setGuildMemberControlsVisible(true, kickPromoteEnabled, kickPromoteEnabled);
        } else {
            setGuildMemberControlsVisible(false, false, false);
        }
    }

    private void setGuildMemberControlsVisible(boolean isVisible, boolean isPromoteVisible, boolean isDemoteVisible) {
        // Each button shows only when the master flag and its own flag are both true; kick follows
        // the promote flag.
        promoteButton.setVisible(isVisible && isPromoteVisible);
        kickButton.setVisible(isVisible && isPromoteVisible);
        demoteButton.setVisible(isVisible && isDemoteVisible);
    }

    private void onVisit() {
        if (isVisitAllowed) {
            // Closes popups and the other dialogs before leaving for the other player's ship.
            Sandship.API().UIController().Dialogs().hideAllPopups();
            Sandship.API().UIController().Dialogs().hideAll();
            Sandship.API().Ship().visitShip(userID);
        } else {
            Sandship.API().UIController().Dialogs().showVersionNotCompatiblePopup();
        }
    }

    private void onKick() {
        // No kick is sent here; it happens only if the confirmation dialog runs kickRunnable.
        Sandship.API().UIController().Dialogs().showGuildActionConfirmDialog(kickRunnable);
    }

    private void onDemote() {
        // Updates the role label at once, before the request is sent; demotion goes through the
        // same promoteGuildMember call with the lower role.
        GuildRole newRole = GuildRole.getDemotionRole(userGuildRole);
        setRole(newRole);
        Sandship.API().Guild().promoteGuildMember(userID, newRole);
    }

    private void onPromote() {
        GuildRole newRole = GuildRole.getPromotionRole(userGuildRole);
        // Promoting to admin needs confirmation: only on confirm is the viewer's own role lowered
        // to moderator locally and the request sent. Other promotions apply at once.
        if(newRole == GuildRole.Admin) {
            Sandship.API().UIController().Dialogs().showReplaceAdminDialog(Sandship.API().Guild().getMemberData(userID).getUsername(), new Runnable() {
                @Override
                public void run() {
                    // the current admin steps down to moderator locally
                    Sandship.API().Guild().getMe().setRole(GuildRole.Moderator);
                    setRole(newRole);
                    Sandship.API().Guild().promoteGuildMember(userID, newRole);
                }
            });
        } else {
            setRole(newRole);
            Sandship.API().Guild().promoteGuildMember(userID, newRole);
        }
    }

    @Override
    protected void build() {

    }

    @Override
    public UIContext[] getCompatibleContexts() {
        return UIContext.GAME_CONTEXT;
    }

    @Override
    public I18NKeys getTitleKey() {
        return GUILD_MEMBER_INFO;
    }

    @Override
    protected float getWidthPercent() {
        // Fraction of the stage width, e.g. 1122 / 1920 ≈ 0.584 on a stage 1920 wide.
        return DIALOG_WIDTH / Sandship.API().UIController().UserInterface().getStage().getWidth();
    }

    @Override
    protected float getHeightPercent() {
        // Fraction of the stage height, e.g. 674 / 1080 ≈ 0.624 on a stage 1080 high.
        return DIALOG_HEIGHT / Sandship.API().UIController().UserInterface().getStage().getHeight();
    }
}
