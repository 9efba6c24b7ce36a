/*
 * Shows a guild's details pop-up with three stacked parts: an info panel, a status strip whose
 * content depends on how the player relates to the guild, and a scrollable member list. The entry
 * point is setFromGuildFullData. It fills the info panel and works out the membership,
 * request-sent and full flags, then hands them to setData, which picks the status view and header
 * through updateStatus. It then sorts the members and rebuilds the list in setMembers. The dialog
 * registers for guild events when it is constructed, and those handlers change its flags, redraw
 * the strip or close popups.
 */
package com.dralevia.sandship.game.ui.refactored.minidialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.components.dialogs.PopUpDialog;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.guild.GuildJoinEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinRequestSendEvent;
import com.dralevia.sandship.runtime.events.guild.GuildLeaveEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberLeaveEvent;
import com.dralevia.sandship.runtime.guild.GuildIconsMap;
import com.dralevia.sandship.runtime.guild.GuildJoinType;
import com.dralevia.sandship.runtime.guild.PlayerAvatarMap;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildUserDataWrapper;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.ui.UIContext;

import java.util.Comparator;

public class GuildInfoDialog extends PopUpDialog implements EventListener {

	private final GuildWidgetsLibrary.GuildInfoPanel infoPanel;
	/**
	 * Fixed-height cell (92) between the info panel and the member list; updateStatus swaps which
	 * of the five status views it holds, or empties it.
	 */
	private final Cell statusPanelCell;

	private GuildJoinType guildType;
	private boolean isMember;
	private boolean requestSent;
	private boolean guildIsFull;

	private boolean isOwnGuild;

	/**
	 * These views are built during field initialisation, before the constructor body runs;
	 * LeaveGuildPanelView's constructor assigns leaveGuildLabel, so that label exists before
	 * setFromGuildFullData updates it.
	 */
	private LeaveGuildPanelView leaveGuildPanelView = new LeaveGuildPanelView();
	private FullGuildPanelView fullGuildPanelView = new FullGuildPanelView();
	private RequestSentGuildPanelView requestSentGuildPanelView = new RequestSentGuildPanelView();
	private SendRequestGuildPanelView sendRequestGuildPanelView = new SendRequestGuildPanelView();
	private JoinOpenGuildPanelView joinOpenGuildPanelView = new JoinOpenGuildPanelView();
	private String guildID;
	private String guildName;

	/**
	 * Declared without an initializer, so the value assigned while leaveGuildPanelView is built is
	 * not overwritten afterwards.
	 */
	private InternationalLabel leaveGuildLabel;

	private final GuildWidgetsLibrary.GuildRowPanelsScrollableContainer<String, GuildWidgetsLibrary.GuildUserRowPanel> rowsContainer;
	private Runnable joinAcceptedOkCallbackFunction;
	/**
	 * Refreshed in setFromGuildFullData only while the player is in a guild; otherwise it keeps
	 * its earlier value, which the leave button passes on.
	 */
	private boolean canLeave;

	private Comparator guildMemberComparator;

	public GuildInfoDialog () {
		this.content.pad(30);
		this.content.defaults().space(22);

		this.infoPanel = new GuildWidgetsLibrary.GuildInfoPanel();
		this.infoPanel.setRankWidgetEnabled(false);
		this.content.add(this.infoPanel).growX();
		this.content.row();

		this.statusPanelCell = this.content.add().growX().height(92);
		this.content.row();

		this.rowsContainer = new GuildWidgetsLibrary.GuildRowPanelsScrollableContainer<>(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_20, Palette.Opacity.OPACITY_60, Palette.MainUIColour.DARK_BROWN), 19, 22);
		this.content.add(this.rowsContainer).growX().height(551);

		joinAcceptedOkCallbackFunction = new Runnable() {
			@Override
			public void run () {
				Sandship.API().UIController().Dialogs().hideAllPopups();
			}
		};


		// Orders members by permission rank, highest first, then by level, highest first; e.g. o1
		// rank 3 and o2 rank 1 gives 1 - 3 = -2, so the rank-3 member sorts ahead.
		guildMemberComparator = new Comparator<GuildRequest.GuildMemberData>() {
			@Override
			public int compare (GuildRequest.GuildMemberData o1, GuildRequest.GuildMemberData o2) {
				int roleLevel = (o2.getRole().getPermissionRank() - o1.getRole().getPermissionRank());
				if(roleLevel == 0){
					return o2.getInjectedUserLevel() - o1.getInjectedUserLevel();
				}

				return roleLevel;
			}
		};

		// Registers this instance so the @EventHandler methods below receive guild events.
		Sandship.API().Events().registerEventListener(this);
	}

	/**
	 * Stores the flags and redraws the strip at once; when the player is in no guild and this one
	 * is not full, updateStatus calls equals on guildType, so guildType must already be set.
	 */
	public void setData (GuildJoinType guildType, boolean isMember, boolean requestSent, boolean guildIsFull) {
		this.guildType = guildType;
		this.isMember = isMember;
		this.requestSent = requestSent;
		this.guildIsFull = guildIsFull;

		this.updateStatus();
	}

	/**
	 * The handler does not look at which guild the event names; it sets the flag, so a closed
	 * guild moves from the send-request view to the request-sent view.
	 */
	@EventHandler
	public void onRequestSend (GuildJoinRequestSendEvent guildJoinRequestSendEvent) {
		requestSent = true;
		updateStatus();
	}

	/**
	 * Order matters here: isOwnGuild is set before setMembers reads it to choose the own-row
	 * style, and the member array is sorted in place before rows are built, so row places follow
	 * rank order.
	 */
	public void setFromGuildFullData (GuildRequest.GuildFullData data) {
		guildID = data.getGuildBasicData().getId();
		guildName = data.getGuildBasicData().getName();
		leaveGuildLabel.updateParamObject(guildName, 0);
		String badge = data.getGuildBasicData().getBadge();
		this.infoPanel.setIcon(GuildIconsMap.getInstance().getBadgeOrDefault(badge));
		String description = data.getGuildBasicData().getDescription();
		int members = data.getGuildMembers().size;
		guildID = data.getGuildBasicData().getId();
		isOwnGuild = Sandship.API().Guild().isOwnGuild(guildID);
		GuildJoinType joinType = data.getGuildBasicData().getJoinType();
		updateInfoPanel(guildName, description, members, joinType);

		// Counts as a member only when the player's current guild ID equals this guild's ID; the
		// full flag needs the member count to equal the limit exactly, e.g. 30 of 30.
		boolean isGuildMine = Sandship.API().Guild().isInGuild() && Sandship.API().Guild().getGuildID().equals(data.getGuildBasicData().getId());

		this.setData(joinType, isGuildMine, Sandship.API().Guild().hasSentRequest(guildID), data.getGuildMembers().size == Sandship.API().Guild().getMembersLimit());

		if(Sandship.API().Guild().isInGuild()){
			this.canLeave = Sandship.API().Guild().canLeave();
		}

		data.getGuildMembers().sort(guildMemberComparator);

		this.setMembers(data.getGuildMembers());
	}

	/**
	 * Clears the list and adds one row per entry in the array's order; an empty array leaves the
	 * list empty.
	 */
	public void setMembers (Array<GuildRequest.GuildMemberData> array) {
		rowsContainer.clearAll();
		for (int i = 0; i < array.size; i++) {
			GuildRequest.GuildMemberData guildMemberData = array.get(i);
			GuildWidgetsLibrary.GuildUserRowPanel panel;
			// Only the current player's own row in their own guild gets the OWN style; every other
			// row uses OTHERS.
			if(isOwnGuild && Sandship.API().Guild().getMe().getUserID().equals(guildMemberData.getUserId())) {
				panel = GuildWidgetsLibrary.GuildUserRowPanel.OWN();
			} else {
				panel = GuildWidgetsLibrary.GuildUserRowPanel.OTHERS();
			}
			panel.setUsername(guildMemberData.getInjectedUsername());
			panel.setBadge(PlayerAvatarMap.getInstance().getBadgeOrDefault(guildMemberData.getInjectedBadge()));
			panel.setRole(guildMemberData.getRole());
			// Place is the 1-based index in the sorted array, so the first member shows place 1.
			panel.setPlace(i + 1);
			// Shows the stored level plus one, e.g. a stored 0 appears as level 1.
			panel.setLevel(guildMemberData.getInjectedUserLevel() + 1);
			panel.hideOfflineStatus();
			// Each listener keeps its own member entry and opens that member's info dialog,
			// reading isOwnGuild as it stands when the row is clicked.
			panel.addListener(new ClickListener() {
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					GuildUserDataWrapper guildUserWrapper = new GuildUserDataWrapper(guildMemberData);
					Sandship.API().UIController().Dialogs().showGuildMemberInfoDialog(guildUserWrapper, isOwnGuild);
				}
			});
			rowsContainer.addWidget(guildMemberData.getUserId(), panel);
		}
	}

	private void updateInfoPanel (String name, String description, int members, GuildJoinType guildJoinType) {
		this.infoPanel.setName(name);
		this.infoPanel.setDescription(description);
		this.infoPanel.setMembers(members, Sandship.API().Guild().getMembersLimit());
		this.infoPanel.setGuildJoinType(guildJoinType);
	}

	/**
	 * Picks the strip in priority order: a member of this guild gets the leave view; a member of
	 * another guild gets an empty strip; otherwise the full view comes first, then request-sent
	 * for a closed guild, then send-request for a closed guild, then join for any other type. E.g.
	 * a full closed guild shows the full view even after a request was sent.
	 */
	private void updateStatus () {
		if(isMember){
			this.statusPanelCell.setActor(leaveGuildPanelView);
			this.updateHeader(I18NKeys.GUILD_INFO_DIALOG_TITLE_INFO);
		} else if(Sandship.API().Guild().isInGuild()){
			this.statusPanelCell.clearActor();
			this.updateHeader(I18NKeys.GUILD_INFO_DIALOG_TITLE_INFO);
		} else {
			if (guildIsFull) {
				this.statusPanelCell.setActor(fullGuildPanelView);
				this.updateHeader(I18NKeys.GUILD_INFO_DIALOG_TITLE_FULL);
			} else if (requestSent && guildType.equals(GuildJoinType.CLOSED)) {
				this.statusPanelCell.setActor(requestSentGuildPanelView);
				this.updateHeader(I18NKeys.GUILD_INFO_DIALOG_TITLE_JOIN);
			} else if (guildType.equals(GuildJoinType.CLOSED)) {
				this.statusPanelCell.setActor(sendRequestGuildPanelView);
				this.updateHeader(I18NKeys.GUILD_INFO_DIALOG_TITLE_REQUEST);
			} else {
				this.statusPanelCell.setActor(joinOpenGuildPanelView);
				this.updateHeader(I18NKeys.GUILD_INFO_DIALOG_TITLE_JOIN);
			}
		}

	}

	/**
	 * The title key is TEXT_VALUE, and the real title goes in as its parameter 0.
	 */
	private void updateHeader (I18NKeys title) {
		this.headerWidget.updateTitleParam(new InternationalString(title), 0);
	}

	@Override
	public I18NKeys getTitleKey () {
		return I18NKeys.TEXT_VALUE;
	}

	@Override
	public UIContext[] getCompatibleContexts () {
		return UIContext.GAME_CONTEXT;
	}

	@Override
	protected float getWidthPercent () {
		// Turns a fixed 1122-unit width into a fraction of the stage width, e.g. a 1920-wide stage
		// gives about 0.58; the float stage width makes this floating-point division.
		return 1122 / Sandship.API().UIController().UserInterface().getStage().getWidth();
	}

	@Override
	protected float getHeightPercent () {
		// Same conversion for a fixed height of 1008.
		return 1008 / Sandship.API().UIController().UserInterface().getStage().getHeight();
	}

	/**
	 * The whole layout is made in the constructor, so nothing is added here.
	 */
	@Override
	protected void build () {
	}

	/**
	 * Status view for a joinable guild: an empty growing cell pushes the join button to the right,
	 * and a click sends an open join request for the stored guildID.
	 */
	private class JoinOpenGuildPanelView extends Table {

		public JoinOpenGuildPanelView () {
			this.defaults().space(23);
			this.add().grow();

			Actor widget = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.GUILD_BUTTON_JOIN);
			this.add(widget).width(219).growY();

			widget.addListener(new ClickListener(){
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					Sandship.API().Guild().sendOpenJoinRequest(guildID);
				}
			});
		}

	}

	/**
	 * Status view for a closed guild: an info strip plus a button that opens the request-message
	 * dialog for guildID.
	 */
	private class SendRequestGuildPanelView extends Table {

		public SendRequestGuildPanelView () {
			this.defaults().space(23);
			this.add(GuildWidgetsLibrary.GuildStripedInfoWidget.DARK_ORANGE(I18NKeys.GUILD_JOIN_INFO_SEND)).grow();

			Actor widget = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.GUILD_BUTTON_SEND);
			this.add(widget).width(219).growY();

			widget.addListener(new ClickListener(){
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					Sandship.API().UIController().Dialogs().showGuildJoinRequestMessageDialog(guildID);
				}
			});
		}

	}

	private class RequestSentGuildPanelView extends Table {

		public RequestSentGuildPanelView () {
			this.defaults().space(23);
			this.add(GuildWidgetsLibrary.GuildStripedInfoWidget.LIGHT_BLUE(I18NKeys.GUILD_JOIN_INFO_SENT)).grow();
		}

	}

	private class FullGuildPanelView extends Table {

		public FullGuildPanelView () {
			this.defaults().space(23);
			this.add(GuildWidgetsLibrary.GuildStripedInfoWidget.DARK_ORANGE(I18NKeys.GUILD_JOIN_INFO_FULL)).grow();
		}

	}

	/**
	 * Status view for members: the guild-name message sits on a rounded background, with the leave
	 * button beside it.
	 */
	private class LeaveGuildPanelView extends Table {

		public LeaveGuildPanelView () {
			this.defaults().space(23);

			Table back = new Table();
			back.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_SQUIRCLE_R_10, Palette.Opacity.OPACITY_30, Palette.MainUIColour.DARK_BROWN));
			leaveGuildLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30_BOLD, BaseLabel.FontColor.ORANGE, I18NKeys.GUILD_LEAVEGUILD_DIALOG_MESSAGE, "guild-name");
			back.add(leaveGuildLabel);

			this.add(back).grow();

			Actor widget = ButtonsLibrary.TextButton.DARK_BLUE_DIALOG(I18NKeys.GUILD_LEAVEGUILD_DIALOG_TITLE);
			widget.addListener(new ClickListener(){
				@Override
				public void clicked (InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					// Passes canLeave and guildName as they are at click time.
					Sandship.API().UIController().Dialogs().showLeaveGuildDialog(canLeave, guildName);
				}
			});
			this.add(widget).width(334).growY();
		}

	}

	/**
	 * Reacts only while this dialog is shown; the accepted dialog's OK callback closes every
	 * popup.
	 */
	@EventHandler
	public void onGuildJoined (GuildJoinEvent event) {
		if(isShown()){
			Sandship.API().UIController().Dialogs().showGuildAcceptedDialog(guildName, joinAcceptedOkCallbackFunction);
		}
	}

	/**
	 * Clears the member flag and closes all popups whether or not this dialog is shown.
	 */
	@EventHandler
	public void onGuildLeave (GuildLeaveEvent event) {
		isMember = false;
		Sandship.API().UIController().Dialogs().hideAllPopups();
	}

	/**
	 * isMember is cleared only when the removed user is the current account; the strip is redrawn
	 * only while shown, and otherwise the next setData call redraws it.
	 */
	@EventHandler
	public void onGuildMemberKickedEvent (GuildMemberLeaveEvent event) {
		if(event.getUserIDKicked().equals(Sandship.API().AccountManager().getCurrentUser().getUID())){
			isMember = false;
		}

		if(isShown()){
			updateStatus();
		}
	}
}
