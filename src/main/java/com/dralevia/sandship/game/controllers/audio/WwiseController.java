/*
 * Bridges the game's event bus to the JWise sound engine: the constructor initialises the engine,
 * loads the banks, subscribes this object to game events and registers three shared sound objects.
 * Event handlers register or unregister device sound objects as the player enters or leaves a
 * building, or places, upgrades or removes devices, and post named sound events for state changes.
 * Most global sounds go through postEvent on GLOBAL, which throws unless the target object is
 * registered. So the default listeners must exist before any global event is posted, and dispose
 * unregisters them before shutting the engine down.
 */
package com.dralevia.sandship.game.controllers.audio;

import com.asidik.jwise.JWise;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.game.tinydata.TinyDataContainer;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.audio.AKGameObject;
import com.dralevia.sandship.runtime.audio.IWwiseController;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeCompleteEvent;
import com.dralevia.sandship.runtime.events.device.AIDeviceSpawnEvent;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUpgradeEvent;
import com.dralevia.sandship.runtime.events.device.LinkedDevicePlaceEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionEndedEvent;
import com.dralevia.sandship.runtime.events.game.GameTransitionStartedEvent;
import com.dralevia.sandship.runtime.events.planet.RainStartStopEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.pooling.PoolWithBookkeeping;

public class WwiseController implements IWwiseController, EventListener {

	/**
	 * Target object for all global events; assigned once in registerDefaultListeners and used by
	 * postGlobalEvent and the settings methods.
	 */
	private static AKGameObject GLOBAL;
	public static AKGameObject BUILDING_LISTENER;
	public static AKGameObject WORLD_LISTENER;

	/**
	 * Counter for auto-assigned sound object IDs; starts at 0 and only grows, so IDs are never
	 * reused even after an object is unregistered.
	 */
	long globalRollingID = 0;

	/**
	 * Pool of reusable sound objects handed out by obtainAKGameObject; new instances are built
	 * with the no-argument constructor.
	 */
	private PoolWithBookkeeping<AKGameObject> gameObjectPool = new PoolWithBookkeeping<AKGameObject>("AKGameObjectPool") {
		@Override
		protected AKGameObject newObject () {
			return new AKGameObject();
		}
	};

	/**
	 * Order matters: the engine must be initialised and the base path set before the banks can
	 * load, and the default listeners must be registered before any handler posts to GLOBAL.
	 */
	public WwiseController (String basePath) {
		JWise.Instance().init();
		JWise.Instance().setBasePath(basePath);
		JWise.Instance().loadBank("Init.bnk");
		JWise.Instance().loadBank("Main.bnk");

		Sandship.API().Events().registerEventListener(this);

		registerDefaultListeners();
	}

	/**
	 * Reads the stored sound and music flags and forwards each to its setter; both post on GLOBAL,
	 * so this needs the default listeners registered.
	 */
	private void applyUserSettings () {
		setSfxMute(TinyDataContainer.instance().getTinyData().isSoundsOff());
		setMusicMute(TinyDataContainer.instance().getTinyData().isMusicOff());
	}

	/**
	 * Chooses one of two settings events from the flag and posts it on GLOBAL.
	 */
	@Override
	public void setSfxMute (boolean muted) {
		if (muted) {
			postEvent(GLOBAL, WwiseCatalogue.EVENTS.SETTINGS_SFX_ON);
		} else {
			postEvent(GLOBAL, WwiseCatalogue.EVENTS.SETTINGS_SFX_OFF);
		}
	}

	/**
	 * Same pattern as setSfxMute, with the music settings events.
	 */
	@Override
	public void setMusicMute (boolean muted) {
		if (muted) {
			postEvent(GLOBAL, WwiseCatalogue.EVENTS.SETTINGS_MUSIC_ON);
		} else {
			postEvent(GLOBAL, WwiseCatalogue.EVENTS.SETTINGS_MUSIC_OFF);
		}
	}

	/**
	 * Creates and registers the global object and both listeners, then hands the two listener IDs
	 * to the engine as its default listeners.
	 */
	private void registerDefaultListeners () {
		GLOBAL = new AKGameObject("Global ID");
		registerAKGameObject(GLOBAL);
		BUILDING_LISTENER = new AKGameObject("Building Listener");
		registerAKGameObject(BUILDING_LISTENER);

		WORLD_LISTENER = new AKGameObject("World Listener");
		registerAKGameObject(WORLD_LISTENER);

		JWise.Instance().setDefaultListeners(new long[]{BUILDING_LISTENER.getAkGameObjectID(), WORLD_LISTENER.getAkGameObjectID()},
			2L);
	}

	/**
	 * Reverse of registerDefaultListeners; each unregister throws if that object is already
	 * unregistered, so calling this twice fails.
	 */
	private void unregisterDefaultListeners () {
		unregisterAKGameObject(BUILDING_LISTENER);
		unregisterAKGameObject(WORLD_LISTENER);
		unregisterAKGameObject(GLOBAL);
	}

	/**
	 * Unregisters every device sound object of the selected building, but only when the new state
	 * is OUTSIDE; entering a building is handled in onGameTransistionStart.
	 */
	@EventHandler
	public void onGameTransitionEnded (GameTransitionEndedEvent event) {
		// do a full stop on all previous devices only if we left the ship!
		if (event.getState().equals(GameState.OUTSIDE)) {
			// get the engineComp
			IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
			EngineComponent<BuildingModel, BuildingView> engineComponent = buildingController.getBuilding();
			BuildingModel model = engineComponent.getModelComponent();

			Array<? extends EngineComponent> engineComponents = model.getEngineComponents();
			for (int i = 0; i < engineComponents.size; i++) {
				EngineComponent deviceComponent = engineComponents.get(i);
				removeDevice(deviceComponent);
			}

		}
	}

	/**
	 * On INSIDE, registers and places every device of the selected building and posts the entry
	 * sounds for defence, winter and event buildings; on any other state it posts only the
	 * matching exit sounds and leaves the devices registered.
	 */
	@EventHandler
	public void onGameTransistionStart (GameTransitionStartedEvent event) {
		IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
		EngineComponent<BuildingModel, BuildingView> engineComponent = buildingController.getBuilding();

		if (event.getState().equals(GameState.INSIDE)) {
			// add all devices here
			BuildingModel model = engineComponent.getModelComponent();
			Array<? extends EngineComponent> engineComponents = model.getEngineComponents();
			for (int i = 0; i < engineComponents.size; i++) {
				EngineComponent deviceComponent = engineComponents.get(i);
				addDevice(deviceComponent);

				// A building already running when entered has its device views resumed so their
				// sounds match the running state.
				if (buildingController.isExecuting()) {
					((DeviceViewComponent)deviceComponent.viewComponent).onExecutionResume();
				}
			}

			// play ambience if needs be
			if (engineComponent.getComponentID().equals(ComponentIDLibrary.EngineComponents.DEFENCEBUILDINGEC)) {
				postGlobalEvent(WwiseCatalogue.EVENTS.DEFENCE_STATE_IN);

				// Picks the defence start or stop event from whether the building is running, so
				// the ambience is correct right on entry.
				if (buildingController.isExecuting()) {
					defenceStarted();
				} else {
					defenceStopped();
				}
			}

			if (engineComponent.getComponentID().equals(ComponentIDLibrary.EngineComponents.WINTERBUILDINGEC)) {
				postGlobalEvent(WwiseCatalogue.EVENTS.WINTER_BUILDING_IN);
			}

			// Each active consumable is checked, so an event building with both consumables posts
			// both entry events; other consumables post nothing.
			if (engineComponent.getComponentID().equals(ComponentIDLibrary.EngineComponents.EVENTBUILDINGEC)) {
				for (BuildingConsumableModel activeBuildingConsumable : engineComponent.getModelComponent()
					.getActiveBuildingConsumables()) {
					if (activeBuildingConsumable.getComponentID()
						.equals(ComponentIDLibrary.ModelComponents.BLOSSOMNIGHTBUILDINGCONSUMABLE)) {
						postGlobalEvent(WwiseCatalogue.EVENTS.VALENTINE_BUILDING_IN);
					} else if (activeBuildingConsumable.getComponentID()
						.equals(ComponentIDLibrary.ModelComponents.CHOCOLATEEGGINEERINGBUILDINGCONSUMABLE)) {
						postGlobalEvent(WwiseCatalogue.EVENTS.EASTER_BUILDING_IN);
					}
				}
			}

		} else {

			if (engineComponent.getComponentID().equals(ComponentIDLibrary.EngineComponents.DEFENCEBUILDINGEC)) {
				postGlobalEvent(WwiseCatalogue.EVENTS.DEFENCE_STATE_OUT);
			}

			if (engineComponent.getComponentID().equals(ComponentIDLibrary.EngineComponents.WINTERBUILDINGEC)) {
				postGlobalEvent(WwiseCatalogue.EVENTS.WINTER_BUILDING_OUT);
			}

			if (engineComponent.getComponentID().equals(ComponentIDLibrary.EngineComponents.EVENTBUILDINGEC)) {
				for (BuildingConsumableModel activeBuildingConsumable : engineComponent.getModelComponent()
					.getActiveBuildingConsumables()) {
					if (activeBuildingConsumable.getComponentID()
						.equals(ComponentIDLibrary.ModelComponents.BLOSSOMNIGHTBUILDINGCONSUMABLE)) {
						postGlobalEvent(WwiseCatalogue.EVENTS.VALENTINE_BUILDING_OUT);
					} else if (activeBuildingConsumable.getComponentID()
						.equals(ComponentIDLibrary.ModelComponents.CHOCOLATEEGGINEERINGBUILDINGCONSUMABLE)) {
						postGlobalEvent(WwiseCatalogue.EVENTS.EASTER_BUILDING_OUT);
					}
				}
			}

		}
	}

	/**
	 * Tells every device view of the selected building to start or stop, then posts the global
	 * execution event and any building-specific music or defence event.
	 */
	@EventHandler
	public void onExecutionChangeEvent (BuildingExecutionStateChangeEvent event) {
		IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

		// No building is selected, so there are no devices to update and no global event is
		// posted.
		if (buildingController == null) {
			return;
		}

		EngineComponent<BuildingModel, BuildingView> building = buildingController.getBuilding();
		BuildingModel model = building.getModelComponent();

		Array<? extends EngineComponent> engineComponents = model.getEngineComponents();
		for (int i = 0; i < engineComponents.size; i++) {
			EngineComponent engineComponent = engineComponents.get(i);

			if (event.isStopped()) {
				((DeviceViewComponent)engineComponent.viewComponent).onExecutionStop();
			} else {
				((DeviceViewComponent)engineComponent.viewComponent).onExecutionStart();
			}
		}

		// additional hooks
		if (event.isStopped()) {
			// building stops
			postGlobalEvent(WwiseCatalogue.EVENTS.EXECUTION_STOP);

			// Here IDs are compared with equalsIgnoreMeta, whereas the transition handler uses
			// plain equals.
			if (building.getComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.FORGOTTENUNDERWELLEC)) {
				underwellStopped();
			}

			if (building.getComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.DEFENCEBUILDINGEC)) {
				defenceStopped();
			}
		} else {

			// building starts
			postGlobalEvent(WwiseCatalogue.EVENTS.EXECUTION_START);

			if (building.getComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.FORGOTTENUNDERWELLEC)) {
				underwellStarted();
			}
			if (building.getComponentID().equalsIgnoreMeta(ComponentIDLibrary.EngineComponents.DEFENCEBUILDINGEC)) {
				defenceStarted();
			}
		}

	}

	/**
	 * Registers the device view's sound object, enables its audio and moves it to the model's
	 * position. It throws if the object is already registered, so each device may be added only
	 * once between removals.
	 */
	public void addDevice (EngineComponent<NetworkItemModel, DeviceViewComponent> deviceComponent) {

		registerAKGameObject(deviceComponent.viewComponent.getAkGameObject());

		deviceComponent.viewComponent.setAudioEnabled(true);

		setPosition(deviceComponent.viewComponent.getAkGameObject(), deviceComponent.getModelComponent().getPosition().getX(),
			deviceComponent.getModelComponent().getPosition().getY(), deviceComponent.getModelComponent().getPosition().getZ());

	}

	/**
	 * Unregisters first, so it throws for a device whose object is not registered.
	 */
	public void removeDevice (EngineComponent<NetworkItemModel, DeviceViewComponent> deviceComponent) {
		unregisterAKGameObject(deviceComponent.viewComponent.getAkGameObject());

		deviceComponent.viewComponent.setAudioEnabled(false);
	}

	/**
	 * addDevice must run before postEvent, because postEvent throws for an unregistered object.
	 */
	@EventHandler
	public void onDevicePlace (DevicePlaceEvent event) {
		EngineComponent eventComponent = event.getDevice();

		addDevice(eventComponent);

		postEvent(((DeviceViewComponent)eventComponent.viewComponent).getAkGameObject(), WwiseCatalogue.EVENTS.DEVICE_PLACE);
	}

	/**
	 * Registers the upgraded device again and posts no sound.
	 */
	@EventHandler
	public void onDeviceUpgrade (DeviceUpgradeEvent event) {
		addDevice((EngineComponent)event.getDevice());
	}

	@EventHandler
	public void onLinkedDevicePlace (LinkedDevicePlaceEvent event) {
		EngineComponent eventComponent = event.getLinkedDevice();

		addDevice(eventComponent);

		postEvent(((DeviceViewComponent)eventComponent.viewComponent).getAkGameObject(), WwiseCatalogue.EVENTS.DEVICE_PLACE);

	}

	/**
	 * The stash sound is posted on GLOBAL because the device's own object has just been
	 * unregistered and postEvent would throw on it.
	 */
	@EventHandler
	public void onDeviceRemove (DeviceDeleteEvent event) {
		event.getDevice();

		removeDevice((EngineComponent)event.getDevice());

		postGlobalEvent(WwiseCatalogue.EVENTS.DEVICE_STASH);
	}

	/**
	 * Handler filtered to GameScreen.FirstPlayerDataSyncEvent; applies the saved mute settings,
	 * then posts the game start event.
	 */
	@EventHandler (
		filter = GameScreen.FirstPlayerDataSyncEvent.class
	)
	public void onPlayerDataSync (PlayerDataSyncEvent event) {

		applyUserSettings();

		postEvent(GLOBAL, WwiseCatalogue.EVENTS.GAME_STARTED);

		// Posts the tribe-finished event only when the player is outside any camp and the tribe
		// camp is in the visited list; contains with false compares by equals, not identity.
		if (!Sandship.API().Player().getCampProvider().isInCamp() && Sandship.API()
			.Player()
			.getCampProvider()
			.getVisitedCamps()
			.contains(ComponentIDLibrary.EngineComponents.AITRIBEEC, false)) {
			Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.CAMP_AI_TRIBE_FINISHED);
		}
	}

	/**
	 * Throws on a second registration, then sends either the object's own ID or the next rolling
	 * one to the engine and records it on the object.
	 */
	@Override
	public void registerAKGameObject (AKGameObject gameObject) {
		if (gameObject.isRegistered()) {
			throw new GdxRuntimeException("Trying to register game object twice");
		}

		if (SANDSHIP_BUILD.isDebugMode()) {
			SandshipRuntime.gdxThreadSafetyCheck();
		}

		final long gameObjectID;

		// For example, with the counter at 0, three objects with ID -1 get IDs 0, 1 and 2 in
		// order, and the counter ends at 3.
		if (gameObject.getAkGameObjectID() == -1L) {
			// no ID provided, assign the next rolling one
			gameObjectID = globalRollingID++;
		} else {
			// provided IDs are sent "as is"
			gameObjectID = gameObject.getAkGameObjectID();
		}
		JWise.Instance().registerGameObject(gameObjectID, gameObject.getReferenceName());

		gameObject.registered(gameObjectID);
	}

	/**
	 * Throws if the object is not registered; in debug builds it also runs the thread check before
	 * calling the engine.
	 */
	@Override
	public void unregisterAKGameObject (AKGameObject gameObject) {
		if (!gameObject.isRegistered()) {
			throw new GdxRuntimeException("Trying to un-register game object twice");
		}

		if (SANDSHIP_BUILD.isDebugMode()) {
			SandshipRuntime.gdxThreadSafetyCheck();
		}

		JWise.Instance().unregisterGameObject(gameObject.getAkGameObjectID());

		gameObject.unregistered();
	}

	@Override
	public void setPosition (AKGameObject gameObject, float x, float y, float z) {
		JWise.Instance().setPosition(gameObject.getAkGameObjectID(), x, y, z);
	}

	@Override
	public void setRTPCValue (String rtpcName, float value, AKGameObject gameObject) {
		JWise.Instance().setRTPCValue(rtpcName, value, gameObject.getAkGameObjectID());
	}

	/**
	 * Fails fast with the object's ID in the message rather than posting for an object the engine
	 * does not know.
	 */
	@Override
	public void postEvent (AKGameObject gameObject, long eventID) {
		if (!gameObject.isRegistered()) {
			throw new GdxRuntimeException(
				"Trying to post for un-registered game object with id: " + gameObject.getAkGameObjectID());
		}

		JWise.Instance().postEvent(eventID, gameObject.getAkGameObjectID());
	}

	@Override
	public void postGlobalEvent (long eventID) {
		postEvent(GLOBAL, eventID);
	}

	/**
	 * Resolves the tag name to an event ID through WwiseCatalogueUtils and posts it globally; a
	 * reflection failure is rethrown wrapped in a GdxRuntimeException.
	 */
	@Override
	public void postGlobalEventWithTagName (String tagName) {
		try {
			postGlobalEvent(WwiseCatalogueUtils.getInstance().getAudioResourceByName(tagName));
		} catch (ReflectionException e) {
			throw new GdxRuntimeException("Exception on getting WwiseCatalogueUtils instance", e);
		}
	}

	/**
	 * Takes an object from the pool and sets its reference name; it is not registered here, so
	 * callers must register it before posting.
	 */
	@Override
	public AKGameObject obtainAKGameObject (String referenceName) {
		return gameObjectPool.obtain().setReferenceName(referenceName);
	}

	/**
	 * Only returns the object to the pool; its registration with the engine is left unchanged.
	 */
	@Override
	public void freeAKGameObject (AKGameObject gameObject) {
		gameObjectPool.free(gameObject);
	}

	/**
	 * Unregisters the default listeners while the engine is still alive, then disposes the engine.
	 */
	@Override
	public void dispose () {
		unregisterDefaultListeners();

		JWise.Instance().dispose();
	}

	/**
	 * Suspends the engine only on Android and desktop; other platforms skip both suspend and the
	 * matching wake-up in resume.
	 */
	@Override
	public void pause () {
		if (Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.Desktop) {
			JWise.Instance().suspend();
		}
	}

	@Override
	public void resume () {
		if (Gdx.app.getType() == Application.ApplicationType.Android || Gdx.app.getType() == Application.ApplicationType.Desktop) {
			JWise.Instance().wakeupFromSuspend();
		}
	}

	/**
	 * Timing values come straight from the engine.
	 */
	@Override
	public long performanceFrequency () {
		return JWise.Instance().performanceFrequency();
	}

	@Override
	public long performanceCounter () {
		return JWise.Instance().performanceCounter();
	}

	/**
	 * Passes the per-frame update straight to the engine.
	 */
	@Override
	public void update () {
		JWise.Instance().update();
	}

	@Override
	public void sleepTime (long millis) {
		JWise.Instance().sleepTime(millis);
	}

	/**
	 * Maps the rain flag to its start or stop event on GLOBAL.
	 */
	@EventHandler
	public void onRainEvent (RainStartStopEvent event) {
		if (event.isStart()) {
			postGlobalEvent(WwiseCatalogue.EVENTS.RAIN_STARTED);
		} else {
			postGlobalEvent(WwiseCatalogue.EVENTS.RAIN_STOPPED);
		}
	}

	/**
	 * Registers the spawned enemy's sound object through addDevice, with no placement sound.
	 */
	@EventHandler
	public void onSpawnEnemy (AIDeviceSpawnEvent event) {
		addDevice(event.getDevice().getEcReference());
	}

	/**
	 * Posts the defence start event on GLOBAL; called on entry to a running defence building and
	 * when one starts.
	 */
	private void defenceStarted () {
		postGlobalEvent(WwiseCatalogue.EVENTS.DEFENCE_STARTED);
	}

	private void defenceStopped () {
		postGlobalEvent(WwiseCatalogue.EVENTS.DEFENCE_STOPPED);
	}

	private void underwellStarted () {
		postGlobalEvent(WwiseCatalogue.EVENTS.PLAY_BATTLE_MUSIC);
	}

	/**
	 * Paired with underwellStarted; both post on GLOBAL.
	 */
	private void underwellStopped () {
		postGlobalEvent(WwiseCatalogue.EVENTS.STOP_BATTLE_MUSIC);
	}

	/**
	 * Any completed building upgrade plays one global upgrade sound.
	 */
	@EventHandler
	public void onBuildingUpgradeFinish (BuildingUpgradeCompleteEvent event) {
		postGlobalEvent(WwiseCatalogue.EVENTS.BUILDING_UPGRADE);
	}
}
