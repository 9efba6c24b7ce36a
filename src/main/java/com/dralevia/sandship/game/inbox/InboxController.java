/*
 * Polls the inbox and claims messages by building request objects through InboxRequestDispatcher,
 * which sends them and routes each response back to onGenericPacketResponseReceived. There, the
 * response's own onResponse callback runs with its status, plus its data when it carries any. The
 * controller registers itself for events in its constructor. The repeating poll starts the first
 * time an InboxDataReceivedEvent arrives while no poll is scheduled. The first player-data sync
 * fires a token update event carrying the platform messaging token.
 */
package com.dralevia.sandship.game.inbox;

import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IInboxController;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.inbox.InboxDataReceivedEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.userdata.FirebaseMessagingTokenUpdateEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.inbox.InboxResponse;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.ClaimInboxMessageRequest;
import com.dralevia.sandship.runtime.net.http.packets.inbox.packets.InboxDataRequest;

public class InboxController implements IInboxController, EventListener {

	/**
	 * Delay and repeat interval in seconds for the libGDX Timer: the first poll comes 60 s after
	 * the scheduler starts, then one every 60 s.
	 */
	private static final float INTERVAL_TIME = 60f;
	private static Logger logger = LoggerFactory.getLogger(InboxController.class);

	/**
	 * Task reused for every scheduled run; each run sends a fresh inbox data request.
	 */
	Timer.Task updateTask = new Timer.Task() {
		@Override
		public void run() {
			requestInboxData();
		}
	};
	private InboxRequestDispatcher dispatcher;

	public InboxController() {
		// The dispatcher keeps a reference back to this controller so that responses can be
		// delivered to onGenericPacketResponseReceived.
		dispatcher = new InboxRequestDispatcher(this);
		Sandship.API().Events().registerEventListener(this);

	}

	@Override
	public void requestInboxData() {
		InboxDataRequest request = dispatcher.obtainDispatchRequest(InboxDataRequest.class);
		dispatcher.dispatch(request);
	}

	@Override
	public void claimMessage(String messageID) {
		logger.info("Claiming message with id - "+messageID);

		ClaimInboxMessageRequest request = dispatcher.obtainDispatchRequest(ClaimInboxMessageRequest.class);
		request.setMessageID(messageID);
		dispatcher.dispatch(request);

	}

	@Override
	public void startInboxScheduler() {
		// Repeats until stopInboxScheduler cancels the task.
		Timer.instance().scheduleTask(updateTask, INTERVAL_TIME, INTERVAL_TIME);
	}

	@Override
	public void stopInboxScheduler() {
		// After cancel, isScheduled is false, so a later InboxDataReceivedEvent restarts polling.
		updateTask.cancel();
	}

	/**
	 * Runs on the application thread because the dispatcher posts it there. Responses with a
	 * payload get status and data; all others get status only.
	 */
	protected void onGenericPacketResponseReceived(final InboxResponse response) {
		if (response instanceof InboxRequestWithDataResponse) {
			final InboxRequestWithDataResponse requestWithDataResponse = (InboxRequestWithDataResponse) response;
			requestWithDataResponse.onResponse(response.getStatus(), requestWithDataResponse.getData());
		} else {
			response.onResponse(response.getStatus());
		}
	}


	@EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
	public void onFirstPlayerSync(PlayerDataSyncEvent event) {
		// Fire event of user token change;
		FirebaseMessagingTokenUpdateEvent firebaseMessagingTokenUpdateEvent = Sandship.API().Events().obtainFreeEvent(FirebaseMessagingTokenUpdateEvent.class);
		// Reads the current messaging token at the moment of the first sync, so the event carries
		// whatever token the platform holds then.
		firebaseMessagingTokenUpdateEvent.setFirebaseMessagingToken(Sandship.API().Platform().Messaging().getCurrentToken());
		Sandship.API().Events().fireEvent(firebaseMessagingTokenUpdateEvent);
	}

	@EventHandler
	public void onInboxDataRequest(InboxDataReceivedEvent event) {
		// This guard avoids rescheduling the running task on every data event, so the 60-second
		// cadence is not reset.
		if (!updateTask.isScheduled()) {
			startInboxScheduler();
		}
	}

}
