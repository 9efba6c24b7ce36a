/*
 * Bootstraps and tears down the game as the libGDX application listener, and holds the single
 * static API registry that the rest of the game reaches through Sandship.API(). Setup runs in two
 * stages: create() builds core services, cameras and the splash screen, and finishedLoading()
 * later adds the controllers that need loaded GameResources, then sizes the cameras and builds the
 * UI. Lifecycle callbacks (pause, resume, dispose) flush game events and HTTP traffic and guard
 * against a null api, because dispose clears the static references. After the first player data
 * sync, resuming the app requests a server synchronization, whose result is applied on the render
 * thread.
 */
package com.dralevia.sandship.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g3d.utils.DefaultTextureBinder;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.dralevia.sandship.game.blueprints.BlueprintController;
import com.dralevia.sandship.game.camera.Cameras;
import com.dralevia.sandship.game.campaign.CampaignController;
import com.dralevia.sandship.game.contraints.ConstraintController;
import com.dralevia.sandship.game.environment.EnvironmentController;
import com.dralevia.sandship.game.game.GameController;
import com.dralevia.sandship.game.guild.GuildController;
import com.dralevia.sandship.game.inbox.InboxController;
import com.dralevia.sandship.game.internationalization.Internationalization;
import com.dralevia.sandship.game.internationalization.TimeUtils;
import com.dralevia.sandship.game.market.MarketController;
import com.dralevia.sandship.game.market.MarketRequestDispatcher;
import com.dralevia.sandship.game.controllers.audio.WwiseController;
import com.dralevia.sandship.game.network.gameevents.GameEvents;
import com.dralevia.sandship.game.payloads.PayloadProvisioningController;
import com.dralevia.sandship.game.platform.PlatformTools;
import com.dralevia.sandship.game.platform.SmartAnalytics;
import com.dralevia.sandship.game.player.GameEventCustomLogic;
import com.dralevia.sandship.game.player.PlayerHookController;
import com.dralevia.sandship.game.player.login.LoginRequest;
import com.dralevia.sandship.game.pooling.GlobalParticleEffectPool;
import com.dralevia.sandship.game.pooling.GlobalPooling;
import com.dralevia.sandship.game.product.ProductPurchaseController;
import com.dralevia.sandship.game.product.ProductsProvider;
import com.dralevia.sandship.game.rendering.RenderEngine;
import com.dralevia.sandship.game.rewardedad.AdRewardController;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.screens.Splash;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.ship.ThreadedTaskExecutor;
import com.dralevia.sandship.game.throughput.ThroughputController;
import com.dralevia.sandship.game.tutorial.CoreGameGuide;
import com.dralevia.sandship.game.ui.TooltipSystem;
import com.dralevia.sandship.game.ui.UIController;
import com.dralevia.sandship.game.ui.UIFlyingSystem;
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.components.buttons.BaseButtonStyles;
import com.dralevia.sandship.game.ui.dragAndDrop.DragAndDropSystem;
import com.dralevia.sandship.game.ui.notifications.NotificationAttachmentImplementations;
import com.dralevia.sandship.game.ui.product.ProductUIDistributor;
import com.dralevia.sandship.game.ui.refactored.WidgetsLibrary;
import com.dralevia.sandship.name_validation.NameValidationController;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.accounts.AccountManager;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ExternalVersionedComponentService;
import com.dralevia.sandship.runtime.components.UserExternalVersionedComponentsService;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.ApiCallTriggerAction;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.SimpleTriggerParam;
import com.dralevia.sandship.runtime.components.viewcomponents.shaders.ShaderView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.research.ExitGameEvent;
import com.dralevia.sandship.runtime.internationalization.InternationalLabel;
import com.dralevia.sandship.runtime.job.JobType;
import com.dralevia.sandship.runtime.job.TaskModule;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.SynchronizationPacket;
import com.dralevia.sandship.runtime.net.http.packets.SynchronizationRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.rendering.RenderingInterface;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;
import com.dralevia.sandship.runtime.utilities.TextureDownloadUtils;
import com.dralevia.sandship.runtime.utilities.color.ColourMixingProvider;
import com.dralevia.tween.TweenManager;

public class Sandship extends Game implements EventListener {


	private final AccountManager accountManager;
	private final PlatformTools platformSpecificTools;

	/**
	 * Created in create() and later sized and wired into the render engine in finishedLoading(),
	 * so it is null before create() runs.
	 */
	private RenderingInterface renderingInterface;
	private ExternalVersionedComponentService externalVersionedComponentsService;

	public GameResources getGameResources() {
		return gameResources;
	}

	/**
	 * Built in create() but only handed to the API in finishedLoading(), where its skin and shader
	 * provider are read.
	 */
	private GameResources gameResources;
	/**
	 * Stays null until registerCameras() runs from finishedLoading(), which is why resize() checks
	 * it first.
	 */
	private ExtendViewport extendViewport;
	/**
	 * False until onLoginComplete sees the first player data sync; until then resume() never sends
	 * a synchronization request.
	 */
	private boolean canSync;

	public ExternalVersionedComponentService getExternalVersionedComponentsService () {
		return externalVersionedComponentsService;
	}

	public RenderingInterface getRenderingInterface () {
		return renderingInterface;
	}

	private static final Logger logger = LoggerFactory.getLogger(Sandship.class);

	/**
	 * Static so any code can reach the registry through Sandship.API(); set in create() and reset
	 * to null by clearStatics(), so callers that may run after dispose must check for null.
	 */
	private static API api;
	/**
	 * Wall-clock milliseconds taken at the very start of create(), kept static so it stays
	 * readable without an instance.
	 */
	private static long gameOpenTime;

	public static void setApi (API api) {
		Sandship.api = api;
	}

	public static API API () {
		return api;
	}

	public AccountManager getAccountManager () {
		return accountManager;
	}

	public static long getGameOpenTime () {
		return gameOpenTime;
	}

	public Sandship (AccountManager accountManager, PlatformTools platformSpecificTools) {
		super();
		this.accountManager = accountManager;
		this.platformSpecificTools = platformSpecificTools;
	}

	@Override
	public void create () {
		// Taken before any other setup so it marks the moment the application started creating.
		gameOpenTime = System.currentTimeMillis();
		if (SANDSHIP_BUILD.isDebugMode()) {
			// In debug builds the runtime is told which thread is the libGDX thread.
			SandshipRuntime.setGdxThread(Thread.currentThread());
		}

		Gdx.input.setCatchBackKey(true);
		// Only on desktop, each intercepted log entry is appended to a local file followed by a
		// newline; the intercept stays registered until dispose clears the intercept list.
		if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
			final FileHandle logFile = Gdx.files.local("SANDSHIP.LOG");
			Logger.LogIntercept intercept = new Logger.LogIntercept() {
				@Override
				public void intercept (Class clazz, int logLevel, String tag, String message, Throwable throwable) {

					logFile.writeString(Logger.parseToFileFriendly(clazz, logLevel, tag, message, throwable).toString(), true);
					logFile.writeString("\n", true);

				}
			};
			Logger.getLogIntercepts().add(intercept);
		}

		SANDSHIP_BUILD.printAll();

		renderingInterface = new RenderingInterface();
		gameResources = new GameResources();
		externalVersionedComponentsService = new UserExternalVersionedComponentsService();

		// The API is built before any service that is registered on it, and every setter below
		// needs it to exist.
		api = new API();

		api.setPlatformTools(platformSpecificTools);

		api.setAccountManager(accountManager);

		// Runtime statics mirror selected API services so runtime code can use them without going
		// through Sandship.API().
		SandshipRuntime.Analytics = platformSpecificTools.Analytics();
		SandshipRuntime.Appsflyer = platformSpecificTools.Appsflyer();
		ColourMixingProvider colourMixingProvider = new ColourMixingProvider();
		SandshipRuntime.Colours = colourMixingProvider;

		api.setColours(colourMixingProvider);

		api.setGlobalPooling(new GlobalPooling());

		api.setEvents(new EventModule());

		api.setInternationalization(new Internationalization());
		TimeUtils.init();

		api.setTasks(new TaskModule());

		api.setDragAndDropSystem(new DragAndDropSystem());

		TweenManager tweenManager = new TweenManager();

		api.setTweenManager(tweenManager);

		// Copied only after setEvents so the runtime sees the same EventModule instance the API
		// holds.
		SandshipRuntime.Events = api.Events();
		SandshipRuntime.Tween = tweenManager;

		api.setGameController(new GameController());
		CoreGameGuide.init();

		MarketController marketController = new MarketController();
		// The dispatcher receives the controller it serves, so the controller must exist before
		// its dispatcher is attached.
		marketController.setDispatcher(new MarketRequestDispatcher(marketController));
		api.setMarketController(marketController);
		api.setCampaignController(new CampaignController());
		api.setInboxController(new InboxController());
		api.setThroughputController(new ThroughputController());
		api.setGuildController(new GuildController());
		api.setNameValidationController(new NameValidationController());
		api.setProductUIDistributor(new ProductUIDistributor());
		api.setIAdRewardController(new AdRewardController());
		api.setProductPurchaseController(new ProductPurchaseController());
		api.setPayloadProvisioningController(new PayloadProvisioningController());
		api.setGameEventCustomLogic(new GameEventCustomLogic());

		api.setProductsProvider(new ProductsProvider<>());

		// Registration needs Events() to be set; registering this instance lets onLoginComplete
		// receive the first sync event.
		API().Events().registerEventListener(tweenManager);
		API().Events().registerEventListener(marketController);
		API().Events().registerEventListener(this);

		// The three cameras are left at default size here; registerCameras() gives world and
		// building cameras their viewport sizes once loading has finished.
		OrthographicCamera worldCamera = new OrthographicCamera();
		OrthographicCamera uiCamera = new OrthographicCamera();
		OrthographicCamera buildingsCamera = new OrthographicCamera();

		// this is setting the cameras inside the rendering interface
		renderingInterface.Cameras(worldCamera, buildingsCamera, uiCamera);

		ShaderView.textureBinder = new DefaultTextureBinder(DefaultTextureBinder.ROUNDROBIN);

		// The splash screen receives this instance so it can call back into it during loading.
		Splash splash = new Splash(this);
		setScreen(splash);

		// remote config init
		platformSpecificTools.RemoteConfig().init();

	}

	/**
	 * In debug builds anonymous sign-in starts when the build flags an unauthenticated user or the
	 * app runs on desktop; in release builds it starts only on desktop, so on other platforms this
	 * method does nothing there.
	 */
	public void startDesktopSignIn () {
		if (SANDSHIP_BUILD.isDebugMode()) {
			if (SANDSHIP_BUILD.isUnauthenticatedUser() || Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
				accountManager.startAnonymousSignIn();
			}
		} else {
			if (Gdx.app.getType().equals(Application.ApplicationType.Desktop)) {
				accountManager.startAnonymousSignIn();
			}
		}
	}


	@Override
	public void render () {
		super.render();
	}

	@Override
	public void dispose () {
		// api may already be null if dispose ran before, so the start event is sent only when it
		// exists.
		if (api != null) {
			api.safeAnalyticsEvent("gdx_dispose_start");
		}

		// These static resources are released before the API null check so they are cleared even
		// on a repeat call.
		NotificationAttachmentImplementations.dispose();
		ThreadedTaskExecutor.dispose();
		WidgetsLibrary.xpWidgets.clear();
		// this method can get called more than once, so we protect against a NPE according to the objects we might not have initialised yet
		if (API() == null) {
			clearStatics();
			return;
		}

		// GameEvents is set only in finishedLoading(), so this block runs only if loading got that
		// far. Events are flushed once before and once after firing ExitGameEvent so that events
		// queued by the exit handlers also reach the server before HttpDispatch is disposed.
		if (API().GameEvents() != null) {

			API().GameEvents().flushNow();
			HttpDispatch.getInstance().flushAndClear();
			Logger.getLogIntercepts().clear();
			ExitGameEvent exitGameEvent = API().Events().obtainFreeEvent(ExitGameEvent.class);
			API().Events().fireEvent(exitGameEvent);
			API().GameEvents().flushNow();
		}

		HttpDispatch.dispose();

		InternationalLabel.dispose();

		BaseButtonStyles.dispose();

		Persist.instance().dispose();

		TextureDownloadUtils.dispose();

		// Only the reference is dropped here; unlike gameResources and renderingInterface, no
		// dispose call is made on this service.
		if (externalVersionedComponentsService != null) {
			externalVersionedComponentsService = null;
		}

		if (gameResources != null) {
			gameResources.dispose();
		}

		if (renderingInterface != null) {
			renderingInterface.dispose();
		}

		// Sent before Platform and API are disposed, while the analytics path still exists.
		api.safeAnalyticsEvent("gdx_dispose_finish");

		API().Platform().dispose();

		API().dispose();

		// Runs last so every step above can still reach the API through the static reference.
		clearStatics();
	}

	/**
	 * Ensure we clear out static references to ensure GC-ability
	 */
	private void clearStatics () {
		api = null;
		SandshipRuntime.cleanStatics();
	}

	/**
	 * Completes the second stage of setup and relies on gameResources and renderingInterface from
	 * create(), so it must run after create(). Controllers that need loaded resources are
	 * registered first; registerCameras, registerUserInterface and registerTooltipSyetem then run
	 * in that order because each depends on state the previous one set up.
	 */
	public void finishedLoading () {

		NotificationAttachmentImplementations.initialize();
		ThreadedTaskExecutor.init();

		api.setRender(new RenderEngine(renderingInterface));
		api.setExternalVersionedComponentsService(externalVersionedComponentsService);

		api.setWwiseAudioController(new WwiseController(""));
		api.setShipController(new ShipController());
		api.setEnvironmentController(new EnvironmentController());
		api.setConfiguration(new Configuration());
		api.setBlueprintController(new BlueprintController());
		api.setPlayerHookController(new PlayerHookController());
		api.setSmartAnalytics(new SmartAnalytics());
		// The skin comes from gameResources, so the UI resources can only be given it after
		// loading.
		api.UIResources().setSkin(gameResources.getSkin());

		SandshipRuntime.UIResources = api.UIResources();
		api.setGameResources(gameResources);
		ShaderView.setShaderProvider(gameResources.getShaderProgramProvider());

		api.setParticlePools(new GlobalParticleEffectPool(gameResources));
		// The particle pools are built from gameResources and then mirrored into the runtime
		// static for runtime-side users.
		SandshipRuntime.ParticlePools = api.ParticlePools();

		renderingInterface.finishLoading(gameResources);

		api.setGameEvents(new GameEvents());
		api.setConstraintController(new ConstraintController());
		api.setUiController(new UIController());
		// Audio is copied to the runtime after the UI controller is set, using whatever the API
		// returns for Audio() at this point.
		SandshipRuntime.Audio = api.Audio();

		// The tooltip system reads the stage from the user interface that registerUserInterface()
		// has just attached to the UI controller, so this order must be kept.
		registerCameras();
		registerUserInterface();
		registerTooltipSyetem();

	}

	@Override
	public void resize (int width, int height) {
		// Before finishedLoading() there is no viewport yet, so only the base class handles the
		// resize.
		super.resize(width, height);
		if (extendViewport != null) {
			extendViewport.update(width, height);
		}
	}

	/**
	 * Fixes the visible world width at 20 units and derives the height from the screen aspect
	 * ratio. For a 1920x1080 screen the ratio is about 1.778, giving a height of 11.25 units; the
	 * viewport then reports a 20 by 11.25 world and the camera is centred at (10, 5.625). The
	 * building camera copies the world size so both layers share one scale.
	 */
	private void registerCameras () {
		final float DEFAULT_WIDTH = 20.0f;
		// Both sides are cast to float so the ratio is not truncated by integer division.
		float aspectRatio = (float) Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
		OrthographicCamera worldCamera = getRenderingInterface().getCamera(RenderingInterface.CameraType.WORLD);
		worldCamera.viewportWidth = 20;
		worldCamera.viewportHeight = DEFAULT_WIDTH / aspectRatio;

		OrthographicCamera buildingCamera = getRenderingInterface().getCamera(RenderingInterface.CameraType.BUILDING);
		buildingCamera.viewportWidth = 20;
		buildingCamera.viewportHeight = worldCamera.viewportHeight;
		buildingCamera.update();

		extendViewport = new ExtendViewport(DEFAULT_WIDTH, worldCamera.viewportHeight, worldCamera);
		// The two-argument update does not centre the camera, which is why its position is set by
		// hand on the next line.
		extendViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		worldCamera.position.set((extendViewport.getWorldWidth() / 2), extendViewport.getWorldHeight() / 2, 0f);
		worldCamera.update();

		this.renderingInterface.getDebugRenderer().setWorldCamera(worldCamera);
		this.renderingInterface.getDebugRenderer().setUiCamera(getRenderingInterface().getCamera(RenderingInterface.CameraType.UI));

		// The Cameras bundle pairs the sized world camera with the building and UI cameras stored
		// in the rendering interface.
		Cameras cameras = new Cameras(worldCamera, this.renderingInterface.getCamera(RenderingInterface.CameraType.BUILDING), this.renderingInterface.getCamera(RenderingInterface.CameraType.UI));
		API().setCameras(cameras);

	}

	private void registerUserInterface () {
		// let's create the UI
		UserInterface userInterface = new UserInterface(renderingInterface);

		// Transforms are turned off on both groups, so their children draw without an extra
		// per-group matrix.
		Group topGroup = new Group();
		topGroup.setTransform(false);
		Group bottomGroup = new Group();
		bottomGroup.setTransform(false);

		// The flying system is given both layers; bottomGroup is pushed behind all stage actors
		// and topGroup in front of them, so its layers sit below and above the rest of the UI.
		UIFlyingSystem flyingSystem = new UIFlyingSystem(bottomGroup, topGroup);
		userInterface.getStage().addActor(topGroup);
		userInterface.getStage().addActor(bottomGroup);
		bottomGroup.toBack();
		topGroup.toFront();

		// The cast assumes the registered UI controller is the concrete UIController set in
		// finishedLoading().
		UIController uiController = (UIController) Sandship.API().UIController();
		uiController.setUserInterface(userInterface);
		uiController.setFlyingSystem(flyingSystem);
	}


	private void registerTooltipSyetem () {
		UIController uiController = (UIController) Sandship.API().UIController();

		TooltipSystem tooltipSystem = new TooltipSystem();
		tooltipSystem.setStage(uiController.UserInterface().getStage());

		uiController.setTooltipSystem(tooltipSystem);
	}

	/**
	 * Only events matching the FirstPlayerDataSyncEvent filter reach this handler, and it just
	 * enables later synchronization on resume.
	 */
	@EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
	public void onLoginComplete (PlayerDataSyncEvent event) {
		canSync = true;
	}

	@Override
	public void resume () {
		super.resume();
		// After dispose has cleared the statics there is nothing to resume.
		if (api == null) {
			return;
		}
		try {
			// A sync is requested only once the first data sync has happened, the account is
			// signed in, the ship is not visiting, and the API static flag allows access to the
			// player controller.
			if (canSync) {
				if (api.AccountManager().isSignedIn()) {
					if (!api.Ship().isVisiting() && API.canAccessplayerController) {
						synchronizeUser();
					}
				}
			}
		} catch (Exception e) {
			// A failure while deciding or starting the sync is printed and ignored, so the API and
			// HTTP dispatch still resume below.
			e.printStackTrace();
		}

		API().resume();
		HttpDispatch.getInstance().resume();
	}

	@Override
	public void pause () {
		super.pause();

		if (api == null) {
			return;
		}

		// Events and queued HTTP packets are flushed only when the API reports it is loaded,
		// because GameEvents does not exist before finishedLoading().
		if(API().isLoaded()){
			API().GameEvents().flushNow();
			HttpDispatch.getInstance().flushAndClear();
		}
		API().pause();
	}

	/**
	 * The response is handed to Gdx.app.postRunnable, so onSynchronizationPacket runs on the
	 * render thread at a later frame rather than on whatever thread delivers the response.
	 */
	private void synchronizeUser () {
		SynchronizationRequestPacket syncRequest = new SynchronizationRequestPacket();
		syncRequest.addListener(new HttpPacket.HttpPacketListener<SynchronizationPacket>() {
			@Override
			public void onResponse (final SynchronizationPacket response) {

				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						onSynchronizationPacket(response);
					}
				});

			}
		});
		HttpDispatch.getInstance().dispatch(syncRequest);
	}

	/**
	 * Applies a server sync to local state: building throughputs by unique id, temporary warehouse
	 * materials, then remaining times for known job types. Jobs of any other type are skipped, and
	 * a contract configuration job whose slot cooldown model is missing is skipped too.
	 */
	private void onSynchronizationPacket (SynchronizationPacket synchronizationPacket) {

		ObjectMap<String, TransportNetworkThroughput> buildingThroughputs = synchronizationPacket.getBuildingThroughputs();
		for (ObjectMap.Entry<String, TransportNetworkThroughput> building : buildingThroughputs) {
			API().Ship().getBuildingControllerByUniqueId(building.key).updateThroughput(building.value);
		}

		WarehouseProvider warehouse = API().Player().getWarehouse();
		for (ObjectMap.Entry<ComponentID, Float> temporaryMaterial : synchronizationPacket.getTemporaryMaterials()) {
			warehouse.setMaterial(temporaryMaterial.key, temporaryMaterial.value, WarehouseType.TEMPORARY);
		}

		// Each job type keeps its target in a different field: a component id for research and
		// contracts, a building unique id string for upgrades, and an int slot id for contract
		// configuration.
		for (UserGameDataPacket.JobData job : synchronizationPacket.getJobs()) {
			if (job.getJobType().equals(JobType.RESEARCH)) {
				API().Player().getResearchProvider().updateResearchTimeRemaining(job.getDataComponentID(), job.getJobTimeRemainingMillis());
			} else if (job.getJobType().equals(JobType.CONTRACT)) {
				API().Player().getContractProvider().updateContractTimeRemaining(job.getDataComponentID(), job.getJobTimeRemainingMillis());
			} else if (job.getJobType().equals(JobType.BUILDING_UPGRADE)) {
				String buildingId = job.getDataString();
				BuildingModel buildingModelComponent = API().Ship().getBuildingControllerByUniqueId(buildingId).getBuilding().getModelComponent();
				buildingModelComponent.setTimeRemainingMilli(job.getJobTimeRemainingMillis());
			} else if (job.getJobType().equals(JobType.CONTRACT_CONFIGURATION)) {
				int slotID = job.getDataInt();
				ContractSlotCooldownModel contractSlot = API().Player().getContractProvider().getContractSlotCooldownModel(slotID);
				if (contractSlot != null) {
					contractSlot.setTimeRemainingMilli(job.getJobTimeRemainingMillis());
				}
			}
		}


	}

	/**
	 * The screen is switched and started before it is stored on the API, so code run by
	 * startFromBeginning() still sees the earlier GameScreen through API().GameScreen().
	 */
	public void transitionToGame () {
		GameScreen gameScreen = new GameScreen(this);
		Sandship.this.setScreen(gameScreen);
		gameScreen.startFromBeginning();
		api.setGameScreen(gameScreen);
	}

	// USE WITH CAUTION
	public static void reloadCurrentUser () {
		API().Bots().hideAllBots(true);
		SimpleTriggerParam.DONT_CACHE_CALL = true;
		ApiCallTriggerAction.DONT_CACHE_CALL = true;
		API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.GAME_TERMINATE);

		API().Render().getShipRenderSystem().resetToStart();

		final LoginRequest loginRequest = new LoginRequest();

		loginRequest.setListener(new LoginRequest.LoginRequestListener() {
			@Override
			public void loginFlowStarted () {
				Sandship.API().Platform().Support().injectAccountManager(Sandship.API().AccountManager());
			}

			@Override
			public void loginFlowComplete () {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						Sandship.API().GameScreen().startFromBeginning();
					}
				});

			}

			@Override
			public void dataFetched () {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run () {
						loginRequest.loadDataIntoUser();
					}
				});
			}
		});

		loginRequest.fetchUserLoginData(true);
	}
}
