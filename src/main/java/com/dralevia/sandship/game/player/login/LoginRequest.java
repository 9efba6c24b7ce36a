/*
 * Fetches the user's game data from the game server and, on request, rebuilds the local player,
 * ship, config and translations from it. fetchUserLoginData sends the request ahead of the
 * dispatch queue, and onResponse stores the reply; in fetch-only mode it also tells the listener
 * that data is ready. loadDataIntoUser reads that stored reply, so it needs a response to have
 * arrived first. It kills the old player and ship, installs a new PlayerController, caches
 * component configs, imports user and config data, then fires a player sync event. Each path out
 * of loadDataIntoUser fires a UserDataLoadEnd to pair with the UserDataLoadStart it fires first.
 */
package com.dralevia.sandship.game.player.login;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.API;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.consumables.ConsumableCompatibilityClient;
import com.dralevia.sandship.game.network.gameevents.GameEvents;
import com.dralevia.sandship.game.player.PlayerController;
import com.dralevia.sandship.game.utils.TimerTool;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.UserExternalVersionedComponentsService;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.controllers.IPlayerController;
import com.dralevia.sandship.runtime.debug.TimerDisplay;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.events.error.GameErrorEvent;
import com.dralevia.sandship.runtime.events.game.UserDataLoadEnd;
import com.dralevia.sandship.runtime.events.game.UserDataLoadStart;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleDifficulty;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.exp.ExperienceLevelCalculator;

public class LoginRequest implements HttpPacket.HttpPacketListener<UserGameDataPacket> {

	private static final Logger logger = LoggerFactory.getLogger(LoginRequest.class);
	/**
	 * Optional; every callback site checks it for null, so running without a listener is allowed.
	 */
	private LoginRequestListener listener;
	/**
	 * Null until onResponse runs; loadDataIntoUser dereferences it without a check.
	 */
	private UserGameDataPacket userData;
	/**
	 * Set again on each fetch and read only in onResponse, to decide whether dataFetched is
	 * signalled.
	 */
	private boolean fetchOnly;

	public void setListener(LoginRequestListener listener) {
		this.listener = listener;
	}

	/**
	 * The reset flag is set only when the build is both in debug mode and configured to reset on
	 * login. Otherwise the packet carries just the client language.
	 */
	public void fetchUserLoginData(boolean fetchOnly) {

		this.fetchOnly = fetchOnly;

		UserGameDataRequestPacket packet = new UserGameDataRequestPacket();
		// Setting a reset value on the packet
		if (SANDSHIP_BUILD.isDebugMode() && SANDSHIP_BUILD.isResetUserOnLogin()) {
			packet.setResetUserDataOnLogin(true);
		}

		// Send the current client language along
		packet.setClientLanguage(Sandship.API().Internationalization().getCurrentLanguage());

		// Listen for the response from the game server
		packet.addListener(this);

		// Send the packet
		HttpDispatch.getInstance().dispatchSkipQueue(packet);
	}

	/**
	 * The reply is always stored, but when fetchOnly is false nothing else happens here, so the
	 * load has to be started by a separate call to loadDataIntoUser.
	 */
	@Override
	public void onResponse(UserGameDataPacket packet) {
		// We got the packet, store it for later
		this.userData = packet;
		if (fetchOnly) {
			// We are only fetching data to view
			if (listener != null) {
				listener.dataFetched();
			}
		}
	}

	/**
	 * Returns true only when the whole flow runs without an exception, and false on a failed login
	 * or on any exception. A failed login returns before the listener hears loginFlowStarted,
	 * while an exception skips loginFlowComplete.
	 */
	public boolean loadDataIntoUser() {
		UserDataLoadStart event = Sandship.API().Events().obtainFreeEvent(UserDataLoadStart.class);
		Sandship.API().Events().fireEvent(event);
		{
			// Check for failed login
			if (userData.isFailed()) {
				// Login failed, let's show some message
				UserDataLoadEnd event2 = Sandship.API().Events().obtainFreeEvent(UserDataLoadEnd.class);
				Sandship.API().Events().fireEvent(event2);
				GameErrorEvent errorEvent = new GameErrorEvent();
				// Uses the server's error message as the detail and passes an empty string for the
				// last field.
				errorEvent.set(GameErrorEvent.GameErrorType.LOGIN_FAILED, userData.getErrorMessage(), "");
				Sandship.API().Platform().PlatformUtils().showErrorToast(errorEvent);
				return false;
			}

			// Start full loading, fire to loading screen
			TimerDisplay.LOADING_TIMER.beginSection("Flow");
			try {

				if (listener != null) {
					listener.loginFlowStarted();
				}

				TimerDisplay.LOADING_TIMER.beginSection("Kill");
				// Old player and ship are killed only when the API allows player controller
				// access, and each one only if present.
				if (API.canAccessplayerController) {
					if (Sandship.API().Player() != null) {
						Sandship.API().Player().kill();
					}
					if (Sandship.API().Ship() != null) {
						Sandship.API().Ship().kill();
					}
				}
				TimerDisplay.LOADING_TIMER.endSection("Kill");

				TimerDisplay.LOADING_TIMER.beginSection("Init");
				PlayerController playerController = new PlayerController();
				playerController.init();

				UserExternalVersionedComponentsService externalComponentService = (UserExternalVersionedComponentsService) Sandship.API().ExternalComponents();

				// A component config is saved only when that type and version is not already
				// cached, so a repeat login with unchanged versions writes nothing.
				for (UserGameDataPacket.TypedComponentLatestConfigData tccld : userData.getUserData().getTypedComponentsLatestConfigDataArray()) {
					ExternalComponentType externalComponentType = tccld.getType();
					if (!externalComponentService.isVersionAvailableInCache(externalComponentType, tccld.getVersion())) {
						externalComponentService.save(externalComponentType, tccld.getVersion(), tccld.getComponent());
					}
				}

				// The new controller must be installed before loadUserData and
				// firePlayerDataSyncEvent, since both reach the player through
				// Sandship.API().Player().
				Sandship.API().setPlayerController(playerController);

				Sandship.API().setConsumableCompatibility(new ConsumableCompatibilityClient());
				TimerDisplay.LOADING_TIMER.endSection("Init");

				TimerDisplay.LOADING_TIMER.beginSection("Load");
				// Finish up loading user stuff
				loadUserData(userData);
				TimerDisplay.LOADING_TIMER.endSection("Load");

				// Fire some latest data into the game
				TimerDisplay.LOADING_TIMER.beginSection("Event");
				TimerTool.Instance().start("SyncEvent");
				firePlayerDataSyncEvent();
				TimerTool.Instance().end("SyncEvent");
				TimerDisplay.LOADING_TIMER.endSection("Event");

				// Analytics and smart analytics both take the UID of the account manager's current
				// user.
				Sandship.API().Platform().Analytics().setUserId(Sandship.API().AccountManager().getCurrentUser().getUID());
				Sandship.API().SmartAnalytics().initialize(Sandship.API().AccountManager().getCurrentUser().getUID(), userData.getUserData());

				// Pairs with the UserDataLoadStart event fired at the top
				UserDataLoadEnd endEvent = Sandship.API().Events().obtainFreeEvent(UserDataLoadEnd.class);
				Sandship.API().Events().fireEvent(endEvent);

				if (listener != null) {
					listener.loginFlowComplete();
				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				if (Sandship.API().Platform().Analytics() != null) {
					Sandship.API().Platform().Analytics().logCrash(e);
				}

				UserDataLoadEnd event2 = Sandship.API().Events().obtainFreeEvent(UserDataLoadEnd.class);
				Sandship.API().Events().fireEvent(event2);
				GameErrorEvent errorEvent = new GameErrorEvent();
				errorEvent.set(GameErrorEvent.GameErrorType.DATA, e.getMessage(), e.getLocalizedMessage());
				// Both callbacks given to the toast open the support screen, so either choice
				// leads there.
				Sandship.API().Platform().PlatformUtils().showErrorToastOK(errorEvent, new Runnable() {
					@Override
					public void run() {
						Sandship.API().Platform().Support().show();
					}
				}, new Runnable() {
					@Override
					public void run() {
						Sandship.API().Platform().Support().show();
					}
				});
				TimerDisplay.LOADING_TIMER.endSection("Flow");
				return false;
			}
		}
	}

	/**
	 * Order matters here: the batch packet size is read from the dynamic game config set just
	 * above, and the bundle override is stored before overrideBundle applies it.
	 */
	private void loadUserData(UserGameDataPacket userData) {
		TimerTool.Instance().start("ImportFromUserData");
		Sandship.API().Player().importFromUserData(userData.getUserData());
		TimerTool.Instance().end("ImportFromUserData");
		Sandship.API().Player().initializeShipData(userData.getUserData());

		Sandship.API().Player().logPlayerModel();

		Sandship.API().Config().setDynamicGameConfig(userData.getConfigData());
		Sandship.API().Config().setDynamicCurrencyConfig(userData.getCurrencyConfigData());

		PuzzleDifficulty.injectDifficulties(userData.getConfigData().getPuzzleDifficultyUpperBoundaries());

		GameEvents.setMaxPerPacket(Sandship.API().Config().getDynamicGameConfig().getBatchPacketSize());

		/*
		Handle the translations
		 */
		Sandship.API().Config().setBundleOverride(userData.getBundleOverride());
		Sandship.API().Internationalization().overrideBundle();
	}

	/**
	 * ExperienceLevelCalculator is initialised from the game settings model before asking for
	 * next-level experience. The settings model is freed back to the components service once the
	 * event is fired. Coins are read from the PERMANENT warehouse, while substance and electricity
	 * are read from the TEMPORARY one.
	 */
	private void firePlayerDataSyncEvent() {
		IPlayerController player = Sandship.API().Player();
		// Set up ExperienceLevelCalculator
		GlobalGameSettings globalGameSettings = (GlobalGameSettings) Sandship.API().Components().modelFor(ComponentIDLibrary.ModelComponents.GAMESETTINGS);
		ExperienceLevelCalculator.getInstance().init(globalGameSettings);
		// Crystals
		int crystals = player.getCrystals();
		// Coins
		int coins = player.getCoins(WarehouseType.PERMANENT);
		int coinsCap = player.getCoinsCap();
		int substance = player.getSubstance(WarehouseType.TEMPORARY);
		int substanceCap = player.getSubstanceCap();
		int electricity = player.getWarehouse().getMaterialAmount(ComponentIDLibrary.EngineComponents.ELECTRICITYMATERIALEC, WarehouseType.TEMPORARY);
		int electricityCap = player.getElectricityCap();
		// Exp
		int exp = player.getExperience();
		int nextLevelExp = ExperienceLevelCalculator.getInstance().getRequiredExpForNextLevel(player.getLevelForUI());
		int level = player.getLevel();
		int freeWorkers = player.getFreeWorkers();
		int workers = player.getWorkers();
		int freeScientists = player.getFreeScientists();
		int scientists = player.getScientists();
		Array<ComponentID> itemBookmarks = player.getItemBookmarks();
		Array<MarketRequest.PurchasedItemData> purchasedItems = player.getPurchasedItems();
		long lastSimulationTime = player.getLastSimulationTimeMillis();

		PlayerDataSyncEvent playerDataSyncEvent = Sandship.API().Events().obtainFreeEvent(PlayerDataSyncEvent.class);
		playerDataSyncEvent.set(substance, substanceCap, electricity, electricityCap, coins, coinsCap, crystals, -1, exp, nextLevelExp, level, freeWorkers, workers, freeScientists, scientists, itemBookmarks, purchasedItems,lastSimulationTime);
		playerDataSyncEvent.setYikPoints(player.getYikPoints());

		playerDataSyncEvent.setFirstEvent(true);

		Sandship.API().Events().fireEvent(playerDataSyncEvent);

		Sandship.API().Components().free(globalGameSettings);
	}

	/**
	 * loginFlowStarted and loginFlowComplete bracket a successful loadDataIntoUser, and
	 * dataFetched fires only after a fetch-only request.
	 */
	public interface LoginRequestListener {

		void loginFlowStarted();

		void dataFetched();

		void loginFlowComplete();
	}
}
