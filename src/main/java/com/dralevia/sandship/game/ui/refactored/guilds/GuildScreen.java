/*
 * Full-screen guild dialog that switches its tabs and landing page between an outsider view
 * (search, create) and a member view (members, chat) as guild events arrive. On build it asks the
 * guild API once for the user's full guild info, and the resolved-status event then sets up the
 * tabs and selects the landing page. A join, or the first data sync after login, clears the
 * request flag so that info is fetched again. The requests tab shows only when the join type is
 * not OPEN and the user is Admin or Moderator, so each handler that changes either value rechecks
 * it.
 */
package com.dralevia.sandship.game.ui.refactored.guilds;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.ui.components.dialogs.FullscreenDialog;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.guild.GuildCreatedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinTypeChangeEvent;
import com.dralevia.sandship.runtime.events.guild.GuildLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberRoleUpdateEvent;
import com.dralevia.sandship.runtime.events.guild.UserGuildStatusResolvedEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.GuildRole;

public class GuildScreen extends FullscreenDialog {

	/**
	 * Page indices come from the pager.addPage return values in initNavigation; the constructor
	 * body already reads them, so they must be set before it runs.
	 */
	private int SEARCH_PAGE;
	private int CREATE_PAGE;
	private int MEMBER_PAGE;
	private int CHAT_PAGE;
	private int REQUEST_PAGE;
	private int EVENTS_PAGE;

	private GuildRole userGuildRole;
	private boolean isGuildTypeOpen;

	/**
	 * Keeps the full-info request to one send until a join or first sync clears the flag.
	 */
	private boolean requestedGuildInfo = false;

	public GuildScreen() {
		isGuildTypeOpen = false;

		// Guild chat messages
		Button guildChatTabBtn = tabbedMenuWidget.getTab(CHAT_PAGE).getItem();
		// Puts alert badges, driven by the chat and request notification parents, near the
		// top-right of those tab buttons.
		new NotificationAttachmentImplementations.AlertNotificationAttachment(guildChatTabBtn, NotificationAttachmentImplementations.guildChatMessagesParent).setPositionRelative(0.9f, 0.9f);
		Button guildRequestsTabBtn = tabbedMenuWidget.getTab(REQUEST_PAGE).getItem();
		new NotificationAttachmentImplementations.AlertNotificationAttachment(guildRequestsTabBtn, NotificationAttachmentImplementations.guildRequestsParent).setPositionRelative(0.9f, 0.9f);

		// Starts in the outsider view until the status event arrives; Member never unlocks the
		// requests tab.
		userGuildRole = GuildRole.Member;
		setupMenu(false);
	}

	@Override
	protected MenusLibrary.TabbedMenuWidget initNavigation() {
		// Search is the first page and the initial landing page; configureMainPage later
		// overwrites MAIN_PAGE.
		SEARCH_PAGE = FullscreenDialog.MAIN_PAGE = pager.addPage(new GuildSearchPage());
		CREATE_PAGE = pager.addPage(new GuildCreatePage());
		MEMBER_PAGE = pager.addPage(new GuildMembersPage());
		CHAT_PAGE = pager.addPage(new GuildChatPage());
		REQUEST_PAGE = pager.addPage(new GuildRequestsPage());

		return MenusLibrary.TabbedMenuWidget.GUILD_ICONS(pager);
	}

	@EventHandler
	public void onGuildJoinTypeChangeEvent(GuildJoinTypeChangeEvent event) {
		// Only OPEN counts as open; any other join type lets staff see the requests tab.
		isGuildTypeOpen = event.getJoinType().equals(GuildJoinType.OPEN);
		checkRequestPageStatus();
	}

	// If this modal gets created, then we launch the requests
	@Override
	protected void build() {

		checkAndResolveGuildState();
	}

	private void checkAndResolveGuildState() {
		if (!requestedGuildInfo) {
			Sandship.API().Guild().sendUserGuildFullInfoRequest();
			requestedGuildInfo = true;
		}
	}

	@EventHandler
	public void onGuildUserStatusResolved(UserGuildStatusResolvedEvent event) {

		// Membership is read from the guild API, not from the event.
		boolean c_hasGuild = Sandship.API().Guild().isInGuild();
		setupMenu(c_hasGuild);
		configureMainPage(c_hasGuild);
		selectPage(FullscreenDialog.MAIN_PAGE);
	}

	@EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
	public void onFirstSync(PlayerDataSyncEvent event) {
		// Make sure that we check after every relog
		requestedGuildInfo = false;
	}

	private void configureMainPage(boolean playerInGuild) {
		if (playerInGuild) {
			// MAIN_PAGE is a static field of FullscreenDialog, so this choice applies at class
			// level, not only to this dialog.
			FullscreenDialog.MAIN_PAGE = MEMBER_PAGE;
		} else {
			FullscreenDialog.MAIN_PAGE = SEARCH_PAGE;
		}
	}

	@EventHandler
	public void onGuildCreate(GuildCreatedEvent event) {
		setupMenu(true);
		configureMainPage(true);
		selectPage(FullscreenDialog.MAIN_PAGE);
	}

	@EventHandler
	public void onGuildJoin(GuildJoinEvent event) {
		// Unlike create, a join does not build the menu here; it re-requests guild info and waits
		// for the resolved-status event.
		requestedGuildInfo = false;
		checkAndResolveGuildState();
	}

	@EventHandler
	public void onKicked(GuildMemberLeaveEvent event) {
		// Only reacts when the removed user is the current one; other members leaving change
		// nothing.
		if (event.getUserIDKicked().equals(Sandship.API().AccountManager().getCurrentUser().getUID())) {
			setupMenu(false);
			configureMainPage(false);
			selectPage(FullscreenDialog.MAIN_PAGE);
		}
	}

	@EventHandler
	public void onGuildLeave(GuildLeaveEvent event) {
		setupMenu(false);
		configureMainPage(false);
		selectPage(FullscreenDialog.MAIN_PAGE);
	}

	private void setupMenu(boolean playerInGuild) {

		// Outside a guild the role falls back to Member, which hides the requests tab.
		if (playerInGuild) {
			// Example: a Moderator in a guild whose join type is not OPEN gets the requests tab;
			// if the type later becomes OPEN, the tab hides again.
			isGuildTypeOpen = Sandship.API().Guild().getGuildJoinType() == GuildJoinType.OPEN;
			userGuildRole = Sandship.API().Guild().getMe().getRole();
		} else {
			userGuildRole = GuildRole.Member;
		}

		// Create is hidden inside a guild, while members and chat are hidden outside it.
		tabbedMenuWidget.setTabHidden(CREATE_PAGE, playerInGuild);
		tabbedMenuWidget.setTabHidden(MEMBER_PAGE, !playerInGuild);
		tabbedMenuWidget.setTabHidden(CHAT_PAGE, !playerInGuild);

		checkRequestPageStatus();

	}

	@EventHandler
	public void onGuildMemberRoleChangeEvent(GuildMemberRoleUpdateEvent event) {
		// Role updates for other members are ignored.
		if (Sandship.API().AccountManager().getCurrentUser().getUID().equals(event.getUserID())) {
			userGuildRole = event.getRole();
			checkRequestPageStatus();
		}
	}

	private void checkRequestPageStatus() {
		if (!isGuildTypeOpen && (userGuildRole.equals(GuildRole.Admin) || userGuildRole.equals(GuildRole.Moderator))) {
			tabbedMenuWidget.setTabHidden(REQUEST_PAGE, false);
		} else {
			tabbedMenuWidget.setTabHidden(REQUEST_PAGE, true);
		}
	}

	/**
	 * Lets other code open a specific tab directly.
	 */
	public void selectSearchPage() {
		selectPage(SEARCH_PAGE);
	}

	public void selectMembersPage() {
		selectPage(MEMBER_PAGE);
	}
}
