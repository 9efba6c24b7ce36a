package com.dralevia.sandship.game.ui.refactored.guilds;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.OrderedMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.refactored.BaseComponentProvider;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.game.ui.refactored.GuildWidgetsLibrary;
import com.dralevia.sandship.game.ui.refactored.minidialogs.NoMoreAvailableItemsWidget;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.guild.GuildDeclineRequestEvent;
import com.dralevia.sandship.runtime.events.guild.GuildJoinAcceptEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinRequestAddedEvent;
import com.dralevia.sandship.runtime.events.guild.GuildMemberJoinRequestRemovedEvent;
import com.dralevia.sandship.runtime.events.guild.UserGuildStatusResolvedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.guild.GuildRequest;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;
import com.dralevia.sandship.runtime.ui.BaseLabel;
import com.dralevia.sandship.runtime.ui.Palette;
import com.dralevia.sandship.runtime.ui.UICatalogue;

import java.util.Iterator;

/**
 * Tab page listing pending guild join requests, one row per user ID, newest on top; the selected
 * row's data fills the detail panel on the right.
 */
public class GuildRequestsPage extends AbstractGuildPage {

	private static final Logger logger = LoggerFactory.getLogger(GuildRequestsPage.class);

	// Data driven
	private OrderedMap<String, GuildWidgetsLibrary.GuildRequestRowWidget> userIDToRowWidgetMap = new OrderedMap<>();

	// State
	private GuildWidgetsLibrary.GuildRequestRowWidget selectedRequestWidget;
	private String selectedRequestUserID;

	// Others
	private GuildWidgetsLibrary.GuildRequestRowWidget selectionPriorityRequestWidget;
	private Runnable acceptRunnable;
	private Runnable declineRunnable;

	/**
	 * All UI is built here, because build() is left empty.
	 */
	public GuildRequestsPage() {
		buildStructure();
	}

	@Override
	public UIResourceDescriptor getPageIcon() {
		return UICatalogue.Regions.Coreui.Icons.ICON_UI_GUILD_REQUEST_1;
	}

	@EventHandler
	public void onUserGuildStateResolved(UserGuildStatusResolvedEvent event) {
		if (Sandship.API().Guild().isInGuild()) {
			// Replays the join requests the guild API already holds, so rows exist for requests
			// made before this page was listening.
			Iterator<GuildRequest.GuildJoinRequestData> invitesIt = Sandship.API().Guild().getJoinRequests();

			while (invitesIt.hasNext()) {
				onNewRequest(invitesIt.next());
			}
		}
	}

	@EventHandler
	public void onGuildNewInvite(GuildMemberJoinRequestAddedEvent event) {
		onNewRequest(event.getJoinRequestData());
		// Only live requests add a notification dependency; requests replayed on status resolve do
		// not.
		NotificationAttachmentImplementations.guildRequestsParent.addDependency(new NotificationAttachmentImplementations.GuildBasicDependency());
	}

	@EventHandler
	public void onGuildRequestDeclined(GuildDeclineRequestEvent event) {
		resolveRequest(event.getUserId());
	}

	@EventHandler
	public void onGuildRequestAccepted(GuildJoinAcceptEvent event) {
		resolveRequest(event.getUserID());
	}

	@EventHandler
	public void onGuildRemoveInvite(GuildMemberJoinRequestRemovedEvent event) {
		resolveRequest(event.getJoinRequestData().getUserId());
	}

	/**
	 * Acts only when the list crosses between empty and non-empty. The argument must be whether
	 * the map had entries before the change.
	 */
	private void checkRequestsState(boolean previoutlyHadRequests) {
		boolean hasNewRequests = userIDToRowWidgetMap.size > 0;
		if (hasNewRequests && !previoutlyHadRequests) {
			// Was empty, now has requests
			declineAllRequestsButton.enable();
			pendingRequestsLabel.setVisible(true);
			setToHasRequestsState();
		} else if (!hasNewRequests && previoutlyHadRequests) {
			// Had requests, none available now
			declineAllRequestsButton.disable();
			pendingRequestsLabel.setVisible(false);
			setToNoRequestsState();
		}
	}

	private void onNewRequest(GuildRequest.GuildJoinRequestData joinRequestData) {
		// Read before the put below, or the empty-to-non-empty change is never detected.
		boolean previoutlyHadRequests = userIDToRowWidgetMap.size > 0;

		GuildWidgetsLibrary.GuildRequestRowWidget rowWidget = new GuildWidgetsLibrary.GuildRequestRowWidget();
		rowWidget.setPlayerUsername(joinRequestData.getUsername());
		rowWidget.setRequestDate(joinRequestData.getRequestTime());
		rowWidget.setRequestMessage(joinRequestData.getMessage());

		addWidgetToContainer(rowWidget);

		// Keyed by user ID; resolveRequest and declineAllRequests rely on that key.
		userIDToRowWidgetMap.put(joinRequestData.getUserId(), rowWidget);

		registerListenerForRowWidget(joinRequestData, rowWidget);

		updateRequestsCountLabels();
		checkRequestsState(previoutlyHadRequests);

		// A new row is auto-selected only when nothing is selected, e.g. the first request or the
		// first after the list emptied.
		if (selectedRequestWidget == null) {
			// Select the new widget so its data is shown
			selectRequestRowAndData(rowWidget, joinRequestData);
		}
		// The newest row always becomes the fallback selection target, even when it was not
		// selected.
		selectionPriorityRequestWidget = rowWidget;
	}

	private void addWidgetToContainer(GuildWidgetsLibrary.GuildRequestRowWidget rowWidget) {
		requestsContainer.addActorAt(0, rowWidget);
	}

	private void removeWidgetFromContainer(GuildWidgetsLibrary.GuildRequestRowWidget rowWidget) {
		rowWidget.remove();
	}

	private void resolveRequest(String userID) {
		// Unknown IDs only log an error; labels and state are still refreshed below.
		GuildWidgetsLibrary.GuildRequestRowWidget rowWidget = userIDToRowWidgetMap.remove(userID);
		if (rowWidget != null) {
			removeWidgetFromContainer(rowWidget);
			if (rowWidget == selectionPriorityRequestWidget) {
				if (!userIDToRowWidgetMap.isEmpty()) {
					// orderedKeys keeps insertion order, so peek() gives the oldest remaining
					// request as the new fallback.
					Object key = userIDToRowWidgetMap.orderedKeys().peek();
					selectionPriorityRequestWidget = userIDToRowWidgetMap.get((String) key);
				} else {
					selectionPriorityRequestWidget = null;
				}
			}

			if (selectionPriorityRequestWidget != null) {

				// A synthetic touchUp runs the row's own click listener, which selects it and
				// shows its data.
				InputEvent inputEvent = new InputEvent();
				inputEvent.setType(InputEvent.Type.touchUp);
				selectionPriorityRequestWidget.fire(inputEvent);
			}

		} else {
			logger.error("Trying to remove a widget that doesn't exist for userID : " + userID);
		}

		updateRequestsCountLabels();
		// Passing true lets an emptied map switch to the no-requests view. A non-empty map causes
		// no change.
		checkRequestsState(true);
	}

	private void registerListenerForRowWidget(GuildRequest.GuildJoinRequestData joinRequestData, GuildWidgetsLibrary.GuildRequestRowWidget rowWidget) {
		rowWidget.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				selectRequestRowAndData(rowWidget, joinRequestData);
			}
		});
	}

	private void selectRequestRowAndData(GuildWidgetsLibrary.GuildRequestRowWidget rowWidget, GuildRequest.GuildJoinRequestData data) {
		// Re-selecting the current row is a no-op, so the panel is not rebuilt.
		if (selectedRequestWidget != rowWidget) {
			if (selectedRequestWidget != null) {
				selectedRequestWidget.hideHighlight();
			}
			selectedRequestWidget = rowWidget;
			selectedRequestUserID = data.getUserId();
			selectedRequestWidget.highlight();
			setSelectedData(data);
		}
	}

	private void setSelectedData(GuildRequest.GuildJoinRequestData data) {
		// Levels are shown one-based: a stored 0 is displayed as 1.
		requestFullPanel.setShipLevelLabel(data.getShipLevel() + 1);
		requestFullPanel.setAvatarIcon(UICatalogue.Regions.Coreui.Icons.ICON_UI_MY_GUILD);
		requestFullPanel.setMessageText(data.getMessage());
		requestFullPanel.setPlayerNameLabel(data.getUsername());
		requestFullPanel.setRankValueLabel(data.getUserLevel() + 1);
	}

	private void setToNoRequestsState() {
		// Clearing the selection lets the next incoming request be auto-selected in onNewRequest.
		selectedRequestWidget = null;
		selectedRequestUserID = null;
		bottomSectionWrapper.clearChildren();
		bottomSectionWrapper.add(noNewRequestsWidget).expand();
	}

	private void setToHasRequestsState() {
		bottomSectionWrapper.clearChildren();
		bottomSectionWrapper.add(contentTable).grow();
	}

	private void updateRequestsCountLabels() {
		// The count comes from the guild API, not from the row map, so labels follow the API's
		// count.
		int currentRequestsCount = Sandship.API().Guild().getJoinRequestsCount();
		requestsLabel.updateParamObject(currentRequestsCount, 0);
		pendingRequestsLabel.updateParamObject(currentRequestsCount, 0);
	}

	private void declineAllRequests() {
		// The keys are user IDs. Copying them first keeps the loop independent of map changes made
		// while declining.
		Array<String> userIDs = userIDToRowWidgetMap.keys().toArray();

		for (String userID : userIDs) {
			Sandship.API().Guild().decline(userID);
		}
	}

	@Override
	public void build() {
		// DO NOTHING HERE CHECK THE CONSTRUCTOR
	}

	private void buildStructure() {
		// Data reset
		userIDToRowWidgetMap.clear();
		selectedRequestWidget = null;
		selectedRequestUserID = null;

		container.clearChildren();
		container.top();

		// Padding order is top, left, bottom, right.
		container.pad(3, 24, 15, 24);

		// Header
		guildRequestsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_44_BOLD, Palette.MainUIColour.WHITE, I18NKeys.GUILD_REQUESTS);
		pendingRequestsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_34, Palette.MainUIColour.LIGHT_BLUE, I18NKeys.GUILD_PENDING_REQUESTS_COUNTER, 0);
		Table headerWrapper = new Table();
		headerWrapper.setBackground(BaseComponentProvider.obtainBackground(UICatalogue.Regions.Coreui.Common.Shapes.WHITE_HALF_SQUIRCLE_R_10_BOTTOM, Palette.Opacity.OPACITY_30, Palette.MainUIColour.RACKLEY));

		headerWrapper.add(guildRequestsLabel).padLeft(44);
		headerWrapper.add().growX();
		headerWrapper.add(pendingRequestsLabel).padRight(22);
		declineAllRequestsButton = ButtonsLibrary.TextButton.DARK_RED_DIALOG(I18NKeys.GUILD_REQUEST_DECLINE_ALL);
		declineAllRequestsButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				declineAllRequests();
			}
		});
		headerWrapper.add(declineAllRequestsButton).width(272).height(92).left().padRight(22);

		Table invitesContainerTable = new Table();
		requestsContainer = new VerticalGroup();
		// Rows are added at index 0, so the newest request sits at the top.
		requestsContainer.top().grow();
		requestsContainer.pad(15).space(10);
		invitesContainerTable.add(requestsContainer).grow();

		ScrollPane invitesScrollPane = new ScrollPane(invitesContainerTable);
		requestsLabel = new InternationalLabel(BaseLabel.FontStyle.NEW_SIZE_30, Palette.MainUIColour.WHITE, I18NKeys.GUILD_REQUESTS_COUNTER, 0);

		Table listWrapper = new Table();
		listWrapper.add(requestsLabel).expandX();
		listWrapper.row();
		listWrapper.add(invitesScrollPane).grow();

		requestFullPanel = new GuildWidgetsLibrary.GuildRequestFullPanel();
		requestFullPanel.setRankWidgetEnabled(false);

		// Attach button listeners
		requestFullPanel.getDeclineBtn().addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				declineSelectedWidget();
			}
		});

		requestFullPanel.getAcceptBtn().addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				acceptSelectedWidget();
			}
		});

		requestFullPanel.getVisitBtn().addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				Sandship.API().UIController().Dialogs().hideAll();
				Sandship.API().Ship().visitShip(selectedRequestUserID);
			}
		});

		contentTable = new Table();
		contentTable.add(listWrapper).grow();
		contentTable.add(requestFullPanel).growY();

		noNewRequestsWidget = NoMoreAvailableItemsWidget.GUILD_REQUESTS();

		container.add(headerWrapper).height(138).growX().padBottom(10).top();
		container.row();
		bottomSectionWrapper = new Table();
		container.add(bottomSectionWrapper).grow();

		// Start in the empty state that checkRequestsState assumes when it sees no previous
		// requests.
		declineAllRequestsButton.disable();
		pendingRequestsLabel.setVisible(false);

		setToNoRequestsState();

		// selectedRequestUserID is read when the confirm dialog runs, not when the button was
		// clicked.
		acceptRunnable = new Runnable() {
			@Override
			public void run() {
				Sandship.API().Guild().acceptJoinRequest(selectedRequestUserID);
			}
		};

		declineRunnable = new Runnable() {
			@Override
			public void run() {
				Sandship.API().Guild().decline(selectedRequestUserID);
			}
		};

	}

	private void declineSelectedWidget() {
		// Without a selected row no confirm dialog is shown.
		if (selectedRequestWidget != null) {
			Sandship.API().UIController().Dialogs().showGuildActionConfirmDialog(declineRunnable);
		}
	}

	private void acceptSelectedWidget() {
		if (selectedRequestWidget != null) {
			Sandship.API().UIController().Dialogs().showGuildActionConfirmDialog(acceptRunnable);
		}
	}

	@Override
	public InternationalString getPageTitle() {
		return null;
	}

	@Override
	public void onSelect() {
		super.onSelect();

		// Mark the requests notifications as seen
		NotificationAttachmentImplementations.guildRequestsParent.markAllSeen();
	}


	/// UI Elements
	private InternationalLabel guildRequestsLabel;
	private ButtonsLibrary.TextButton declineAllRequestsButton;
	private InternationalLabel pendingRequestsLabel;
	private VerticalGroup requestsContainer;
	private InternationalLabel requestsLabel;
	private GuildWidgetsLibrary.GuildRequestFullPanel requestFullPanel;
	private Table contentTable;
	private Table bottomSectionWrapper;
	private NoMoreAvailableItemsWidget noNewRequestsWidget;
}
