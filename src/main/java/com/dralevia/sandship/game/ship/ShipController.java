/*
 * Runs the player's ship and the buildings on it. Ship motion is stepped on a fixed 20 ms clock. A
 * map from each building entity (camp buildings included) to its controller backs selection, touch
 * handling, throughput totals and puzzle setup, and taps are routed differently when the game
 * state is OUTSIDE or INSIDE. Placing, stashing, upgrades, research jobs and instant finishes go
 * through the player, warehouse and job APIs, and each is announced with a pooled event. Lights,
 * emissives and particles are toggled by tag on the ship view through shared static helpers.
 * Visiting another ship replaces this state, and returnFromVisiting tears it down with kill before
 * rebuilding the player's own ship.
 */
package com.dralevia.sandship.game.ship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.building.BuildingController;
import com.dralevia.sandship.game.camera.SpaceUtils;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.controllers.ICameraController;
import com.dralevia.sandship.game.controllers.IShipController;
import com.dralevia.sandship.game.environment.PlanetController;
import com.dralevia.sandship.game.input.BuildingPlacingTracker;
import com.dralevia.sandship.game.input.BuildingTranslatingTracker;
import com.dralevia.sandship.game.rendering.LightTransition;
import com.dralevia.sandship.game.textdialogs.SpeechDialog;
import com.dralevia.sandship.game.ui.ShipUI;
import com.dralevia.sandship.game.ui.refactored.ResourceProgressLibrary;
import com.dralevia.sandship.runtime.SANDSHIP_BUILD;
import com.dralevia.sandship.runtime.audio.AKGameObject;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.bots.Bot;
import com.dralevia.sandship.runtime.bots.BotState;
import com.dralevia.sandship.runtime.bots.bots.ThroughputBot;
import com.dralevia.sandship.runtime.bots.systems.BotThroughputSystem;
import com.dralevia.sandship.runtime.bots.targets.LocationTarget;
import com.dralevia.sandship.runtime.bots.tasks.InspectTask;
import com.dralevia.sandship.runtime.bots.tasks.MoveToTargetTask;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.ViewComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingType;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.BuildingConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityIncrease;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.components.properties.Transform;
import com.dralevia.sandship.runtime.components.viewcomponents.LightView;
import com.dralevia.sandship.runtime.components.viewcomponents.ParticleView;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.controllers.IBuildingWarehouseProvider;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.EventFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.ParentEventListener;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintsUnlockEvent;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingInstantUpgradeEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceEvent;
import com.dralevia.sandship.runtime.events.building.BuildingPlaceLimitReachedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingStashEvent;
import com.dralevia.sandship.runtime.events.building.BuildingThroughputRemoteUpdateEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUnFocusedEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUnlockEvent;
import com.dralevia.sandship.runtime.events.building.BuildingUpgradeEvent;
import com.dralevia.sandship.runtime.events.game.GameStateChangeEvent;
import com.dralevia.sandship.runtime.events.game.ReturnFromVisitEvent;
import com.dralevia.sandship.runtime.events.game.UserDataLoadEnd;
import com.dralevia.sandship.runtime.events.game.UserDataLoadStart;
import com.dralevia.sandship.runtime.events.input.BaseTouchDraggedEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.WorldMultiTapEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchDownEvent;
import com.dralevia.sandship.runtime.events.input.WorldTouchUpEvent;
import com.dralevia.sandship.runtime.events.planet.PlanetTimeOfDayTriggerEvent;
import com.dralevia.sandship.runtime.events.player.JobCompleteEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.events.player.ResearchStartEvent;
import com.dralevia.sandship.runtime.events.player.ScientistsChangeEvent;
import com.dralevia.sandship.runtime.events.player.SpendCreditsEvent;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleClearStartedEvent;
import com.dralevia.sandship.runtime.events.render.EngineRepairAnimationFinishEvent;
import com.dralevia.sandship.runtime.events.render.ShipMovementEvent;
import com.dralevia.sandship.runtime.events.render.TrackRepairAnimationFinishEvent;
import com.dralevia.sandship.runtime.events.research.BuildingUnlockResearchEvent;
import com.dralevia.sandship.runtime.events.research.CapIncreaseEvent;
import com.dralevia.sandship.runtime.events.research.DeviceUnlockEvent;
import com.dralevia.sandship.runtime.events.research.MaterialUnlockEvent;
import com.dralevia.sandship.runtime.events.research.RecipeUnlockFromResearchEvent;
import com.dralevia.sandship.runtime.events.research.SubstanceSpeedUnlockEvent;
import com.dralevia.sandship.runtime.events.ship.BuildingViewOverrideEvent;
import com.dralevia.sandship.runtime.events.ship.PostShipSimulationStepEvent;
import com.dralevia.sandship.runtime.events.ship.ShipStatsChangedEvent;
import com.dralevia.sandship.runtime.events.ship.ShipTowerMessageBatchAddEvent;
import com.dralevia.sandship.runtime.events.ship.ShipTowerMessageRemoveEvent;
import com.dralevia.sandship.runtime.events.ship.ShipUpgradeEvent;
import com.dralevia.sandship.runtime.events.userdata.FinishNowEvent;
import com.dralevia.sandship.runtime.internationalization.BackendSafeInternationalString;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.job.BuildingUpgradeJobTask;
import com.dralevia.sandship.runtime.job.JobTask;
import com.dralevia.sandship.runtime.job.ResearchJobTask;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.HttpDispatch;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserPublicDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserPublicDataRequestPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import com.dralevia.sandship.runtime.pooling.GameParticleEffect;
import com.dralevia.sandship.runtime.resources.EngineResourceCatalogue;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.ship.ShipTowerMessageBatch;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.modifiers.BuildingModifier;
import com.dralevia.sandship.runtime.ui.UICatalogue;
import com.dralevia.sandship.runtime.utilities.Accumulator;
import com.dralevia.sandship.runtime.utilities.JobCompletePriceCalculator;
import com.dralevia.sandship.runtime.utilities.exp.ExperienceLevelCalculator;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;
import com.dralevia.tween.controllers.Vector3TweenController;
import com.dralevia.tween.interpolations.ShakeInterpolation;

import java.util.UUID;

import lombok.Data;

public class ShipController extends ParentEventListener implements IShipController {

	private static final float RANDOM_DELAY_RANGE_SHIP_LIGHTS = 1f;

	private static final Logger logger = LoggerFactory.getLogger(ShipController.class);

	/**
	 * The step length is in nanoseconds: 20,000,000 ns is 0.02 s, the dt that every physics step
	 * in updateShipPhysics uses.
	 */
	private Accumulator shipPhysicsTick = new Accumulator(20000000L); // 50 times per second
	/**
	 * Maps each building entity to its controller. Camp buildings added by addCampBuilding are
	 * stored here too, so lookups, getBuildings, hasBuildingOnShip and the throughput total all
	 * see them. libGDX ObjectMap iteration order is not insertion order.
	 */
	private ObjectMap<EngineComponent<BuildingModel, BuildingView>, BuildingController> buildingControllers = new ObjectMap<>();
	/**
	 * The one building whose controller gets input while INSIDE; null when nothing is focused. On
	 * unfocus its listener is deactivated, not removed.
	 */
	private BuildingController selectedBuildingController;
	/**
	 * Change of velocity per second of simulated time; startMoving sets 1 and stopMoving sets -1.
	 */
	private float acceleration;
	/**
	 * Horizontal speed in world units per second: clamped to 0..maxVelocity while physics is
	 * attached, and derived from the bound vector's movement otherwise.
	 */
	private float velocity;
	private EngineComponent<ShipModel, ShipView> shipEC;

	private BuildingPlacingTracker buildingPlacingTracker = new BuildingPlacingTracker();
	private BuildingTranslatingTracker buildingTranslatingTracker = new BuildingTranslatingTracker();
	private TowerMessageController towerMessageController = new TowerMessageController();

	/**
	 * Set when the tower shows its first message batch and cleared only by
	 * removeFirstMessageBatch, so further taps on the tower don't open the same batch again.
	 */
	private boolean isCurrentlyShowingMessages = false;
	private ShipStates shipStates;
	/**
	 * Gate for outside tower taps and multi-taps; false from construction until
	 * setShipTouchEnabled turns it on.
	 */
	private boolean shipTouchEnabled;

	/**
	 * When non-null and physicsAttached is false, the ship's x follows this vector's x step by
	 * step instead of integrating acceleration.
	 */
	private Vector2 bindObject;
	/**
	 * Copy of bindObject from the previous physics step; null right after bind, so the first bound
	 * step only records a baseline.
	 */
	private Vector2 prevBindPos;
	private boolean physicsAttached;
	/**
	 * Set by any drag and cleared at the end of an outside touch up, so a drag that ends over a
	 * building does not select it.
	 */
	private boolean wasDragged;

	/**
	 * Controller of the PUZZLE building; the last such building added or set wins. Each puzzle
	 * method checks it for null before use.
	 */
	private IBuildingController puzzleBuildingController;

	/**
	 * Cached sum of the executing buildings' throughputs returned by getTotalThroughput. It is
	 * cleared and refilled in place, so a caller holding it sees later rebuilds.
	 */
	private TransportNetworkThroughput combinedThroughput;
	/**
	 * Dirty flag for combinedThroughput, set by remote throughput updates and after each ship
	 * simulation step. It starts true so the first read builds the total.
	 */
	private boolean recalculateThroughput;

	/**
	 * Reused by getBuildingControllers, which clears and refills it on every call, so a returned
	 * array is valid only until the next call.
	 */
	private Array<IBuildingController> tempControllers = new Array<>();

	public BuildingPlacingTracker getBuildingPlacingTracker() {
		return buildingPlacingTracker;
	}

	public BuildingTranslatingTracker getBuildingTranslatingTracker() {
		return buildingTranslatingTracker;
	}

	public void setShipTouchEnabled(boolean touchEnabled) {
		this.shipTouchEnabled = touchEnabled;
	}

	/**
	 * Queue of tower message batches: the tower shows index 0, and removeFirstMessageBatch pops
	 * it.
	 */
	private Array<ShipTowerMessageBatch> messages;

	private AKGameObject akGameObject;
	/**
	 * True from the moment another player's public data arrives until returnFromVisiting.
	 */
	private boolean visiting;
	/**
	 * Upper clamp for velocity in world units per second. It is also the divisor of the speed
	 * audio parameter, so it is expected to stay above zero.
	 */
	private float maxVelocity = 0.4f;
	/**
	 * Ship views by size band, indexed by setShipViewComponentForCurrentSize: 0 for height under
	 * 5, 1 for 5 to 11, 2 for 12 and above.
	 */
	private ShipView[] shipViews;

	/**
	 * The three ship views are fetched up front in the order the size bands expect. The audio
	 * object is named after the class and registered so that the engine parameters set in
	 * updateShipPhysics have a target.
	 */
	public ShipController() {
		addChildListener(buildingPlacingTracker);
		addChildListener(buildingTranslatingTracker);
		addChildListener(towerMessageController);
		shipStates = new ShipStates();
		shipTouchEnabled = false;
		bindObject = null;
		prevBindPos = null;
		physicsAttached = true;
		wasDragged = false;
		combinedThroughput = new TransportNetworkThroughput();
		recalculateThroughput = true;
		messages = new Array<>();
		akGameObject = new AKGameObject(this.getClass().getSimpleName());
		visiting = false;
		shipViews = new ShipView[]{
				(ShipView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.MICROSHIPVIEW),
				(ShipView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.DEFAULTSIZESHIP),
				(ShipView) Sandship.API().Components().viewFor(ComponentIDLibrary.ViewComponents.MIDSHIPVIEW),
		};

		Sandship.API().Events().registerEventListener(this);
		Sandship.API().Audio().registerAKGameObject(akGameObject);
	}

	@Override
	public AKGameObject getAkGameObject() {
		return akGameObject;
	}

	@Override
	public EngineComponent<ShipModel, ShipView> getShip () {
		return this.shipEC;
	}

	@Override
	public void setShipVelocity (float velocity) {
		this.velocity = velocity;
	}

	@Override
	public void setMaxVelocity(float velocity) {
		maxVelocity = velocity;
	}

	@Override
	public float getMaxVelocity() {
		return maxVelocity;
	}

	@Override
	public void setShipAcceleration (float acceleration) {
		this.acceleration = acceleration;
	}

	@Override
	public float getShipVelocity () {
		return velocity;
	}

	@Override
	public void updateShipPhysics (float delta) {
		// Converts the frame delta from seconds to nanoseconds and banks it in the accumulator;
		// the loop then drains whole 20 ms steps, so a frame may run several steps or none.
		shipPhysicsTick.update((long)(delta * 1e9));
		while (shipPhysicsTick.hasSteps()) {
			float dt = shipPhysicsTick.getStepTime() / 1000000000f;
			Position position = shipEC.getModelComponent().position;
			// Saving the position before it moves leaves previousPosition exactly one step behind
			// position when the loop ends.
			shipEC.getModelComponent().previousPosition.setFrom(position);

			if(physicsAttached) {
				// Euler step: with acceleration 1 and dt 0.02, velocity rises 0.02 per step and
				// reaches the default 0.4 cap after 20 steps (0.4 s). With -1 it falls to 0 and
				// stays there because of the clamp.
				velocity += acceleration * dt;
				velocity = MathUtils.clamp(velocity, 0, getMaxVelocity());
				float x = velocity * dt;
				// Only x moves; at the full 0.4 speed the ship advances 0.008 units per step, 0.4
				// per second.
				position.addX(x);
			} else {
				if(bindObject != null) {
					if(prevBindPos != null) {
						// Bound mode back-derives velocity from how far the vector moved. For
						// example, a move of 0.01 in one 0.02 s step gives velocity 0.5, which is
						// not clamped, and the ship moves by exactly that 0.01.
						float x = bindObject.x - prevBindPos.x;
						velocity = x / dt;
						position.addX(velocity * dt);
					}
					// First bound step after bind: with no earlier sample the ship does not move,
					// and the current vector is copied as the baseline.
					if(prevBindPos == null) {
						prevBindPos = new Vector2(bindObject);
					}
					// The baseline is refreshed every step, so the next step sees only the
					// movement since this one.
					prevBindPos.set(bindObject);
				}
			}
			/*
				Engine speed and rev audio parameters
			 */
			{
				// Speed parameter as half a percentage of max speed: velocity 0.2 with max 0.4
				// gives 50, halved to 25, so full speed maps to 50.
				float velocityP = getShipVelocity() * 100 / getMaxVelocity();
				velocityP /= 2;
				Sandship.API().Audio().setRTPCValue("ship_speed", velocityP, akGameObject);
				float revsMul = shipEC.getViewComponent().getVelocityScalingMultiplier().x;
				// Maps the view's scaling multiplier onto 0..100 for the rev parameter: a
				// multiplier of 1 gives 0, 12 gives 100, and 6.5 gives 50.
				revsMul = 100 * (revsMul - 1) / 11;
				Sandship.API().Audio().setRTPCValue("ship_rev", revsMul, akGameObject);
				// The audio object follows the model position every step, so sounds posted on it
				// come from the ship.
				akGameObject.updatePosition(shipEC.getModelComponent().position.getX(), shipEC.getModelComponent().position.getY(), shipEC.getModelComponent().position.getZ());
			}

			shipPhysicsTick.step();
		}
		// After stepping, the accumulator's leftover fraction of a step is handed to the model to
		// produce the position used for rendering.
		shipEC.getModelComponent().updateRenderPosition(shipPhysicsTick.getAlpha());
		Position renderPosition = shipEC.getModelComponent().getRenderPosition();

		// Buildings follow the ship horizontally only: cell (3, 2) with a render x of 10.5 lands
		// at (13.5, 2), because the ship's y is not added.
		for(EngineComponent<BuildingModel, BuildingView> buildingEC : shipEC.getModelComponent().getBuildings()) {
			Position cellPosition = buildingEC.getModelComponent().getCellPosition();
			buildingEC.getModelComponent().getPosition().set(cellPosition.getX() + renderPosition.getX(), cellPosition.getY());
		}
	}

	@Override
	public void showShipDamagedTrack (boolean applyInstantly) {
		// Only the instant path acts; with applyInstantly false the ship view is left as it is.
		if(applyInstantly) {
			shipEC.getViewComponent().setTrackRepairAnimationForFrontRightWheel();
		}
	}

	/**
	 * instant only clears the damage state on all views, with no cutscene. Otherwise the track
	 * repair plays as a timed sequence of about 4.5 s. The finish event fires only after the UI
	 * has returned.
	 */
	@Override
	public void hideShipDamagedTrack (boolean instant) {
		// The instant path changes only the three cached views, not the UI, game state or camera.
		if(instant) {
			for (int i = 0; i < shipViews.length; i++) {
				shipViews[i].fixShipDamagedState(true);
			}
			return;
		}
		// The cutscene path hides the UI and HUD and switches INSIDE to OUTSIDE before the camera
		// moves.
		Sandship.API().UIController().hideUI( 1.0f, true);
		Sandship.API().UIController().UserInterface().getHud().hideAll();

		if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
			Sandship.API().Game().setGameState(GameState.OUTSIDE);
		}

		// The wheel's coordinates are read once here, and every step of the sequence aims at these
		// captured values. The width used for the particle is read from the transform when that
		// step runs.
		Transform transform = shipEC.getViewComponent().getFrontRightWheelSkeleton().getTransform();
		final float x = transform.position.getX();
		final float y = transform.position.getY();

		// Timeline: at 0.5 s the camera frames the wheel, at 1.5 s a bot heads to it, at 3 s the
		// repair particle plays and the damage clears, and at 4.5 s the UI and camera return.
		TweenManager.sequenceReturnFirst(
				TweenManager.delay(0.5f),
				TweenManager.runnable(new TweenCompletionListener() {
					@Override
					public void onTweenComplete(Tween task) {
						ICameraController worldCameraController = Sandship.API().Cameras().WorldCameraController();
						// Frames a 4 by 4 unit box around the wheel, from two units either side of
						// x and from one below to three above y, over 3 s.
						worldCameraController.setToShowRectangle(x - 2f, x + 2f, y - 1f, y + 3f, 3.0f);
					}
				}),
				TweenManager.delay(1.0f),
				TweenManager.runnable(new TweenCompletionListener() {
					@Override
					public void onTweenComplete(Tween task) {
						BotThroughputSystem botSystem = Sandship.API().Bots().ThroughputBots();
						// A pooled throughput bot is borrowed for the scene. It starts at x 0 with
						// its y equal to the ship's height.
						ThroughputBot bot = botSystem.obtainBot();

						bot.setCurrentState(BotState.TRANSPORT_PICKUP);
						ShipView shipView = Sandship.API().Ship().getShip().getViewComponent();
						shipView.getBotSpawnPoints();

						Size size = Sandship.API().Ship().getShip().getModelComponent().getSize();
						bot.getPosition().set(0, size.getHeight(), 0);

						LocationTarget target = botSystem.obtainTarget(LocationTarget.class);

						// The target sits 0.7 right of and 1.7 below the wheel position. The move
						// task is queued first, then the inspect task, which holds the bot at the
						// same target for 0.8 s.
						target.set(x + 0.7f, y - 1.7f, 2f);

						MoveToTargetTask moveTask = botSystem.obtainTask(MoveToTargetTask.class);
						moveTask.set(target);

						InspectTask inspectTask = botSystem.obtainTask(InspectTask.class);
						inspectTask.setInspectTime(0.8f);
						inspectTask.setBotTarget(target);

						bot.addTask(moveTask);
						bot.addTask(inspectTask);

						// The bot joins the live set only after both tasks are queued.
						botSystem.getLiveBots().add(bot);
					}
				}),
				TweenManager.delay(1.5f),
				TweenManager.runnable(new TweenCompletionListener() {
					@Override
					public void onTweenComplete(Tween task) {
						GameParticleEffect effect = Sandship.API().Render().getShipRenderSystem().getPortableParticleSystem().playEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_TRACK_REPAIR);

						// Centres the effect horizontally on the wheel, 0.1 above its captured y.
						effect.getPooledEffect().setPosition(x + transform.size.getWidth() / 2, y + 0.1f);

						for (int i = 0; i < shipViews.length; i++) {
							// The damage state on all three views is cleared with false here,
							// where the instant path and startMoving pass true.
							shipViews[i].fixShipDamagedState(false);
						}
					}
				}),
				TweenManager.delay(1.5f),
				TweenManager.runnable(new TweenCompletionListener() {
					@Override
					public void onTweenComplete(Tween task) {
						// The finish event is fired from the showUI callback, so its listeners run
						// only once the UI is back. The camera return and the dialog start when
						// the UI fade begins.
						Sandship.API().UIController().showUI( 1.0f, true, new Runnable() {
							@Override
							public void run() {
								TrackRepairAnimationFinishEvent trackRepairAnimationFinishEvent = Sandship.API().Events().obtainFreeEvent(TrackRepairAnimationFinishEvent.class);
								Sandship.API().Events().fireEvent(trackRepairAnimationFinishEvent);
							}
						});

						Sandship.API().Cameras().WorldCameraController().setToDefaultShipViewConfig(1.0f);

						showTrackRepairHarveyDialog();
					}
				})
		).startNow();
	}

	/**
	 * Queues the two track-repair lines in the speech dialog, using the character skeleton region
	 * from the UI catalogue.
	 */
	private void showTrackRepairHarveyDialog () {
		SpeechDialog speechDialog = Sandship.API().UIController().UserInterface().getSpeechDialog();
		Array<InternationalString> strings = new Array<>();
		strings.add(new InternationalString(I18NKeys.TRACK_REPAIR_MESSAGE_FIRST));
		strings.add(new InternationalString(I18NKeys.TRACK_REPAIR_MESSAGE_SECOND));
		speechDialog.initSpeechDialog(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, strings, true);
	}

	@Override
	public void showShipDamagedEngine (boolean applyInstantly) {
		// Instant mode cuts the engine lights and exhaust at once; otherwise both fade out over 1
		// s.
		if(applyInstantly) {
			Sandship.API().Ship().turnOffEngineLights(LightTransition.IMMEDIATE, 0);
			turnOffEngineVFX(LightTransition.IMMEDIATE, 0);
		} else {
			Sandship.API().Ship().turnOffEngineLights(LightTransition.FADE, 1);
			turnOffEngineVFX(LightTransition.FADE, 1);
		}
	}

	@Override
	public void hideShipDamagedEngine (boolean instant) {
		// Instant path: engine lights and exhaust particles come on at once, with no UI, game
		// state or camera change.
		if(instant) {
			turnOnEngineLights(LightTransition.IMMEDIATE, 0);
			turnOnEngineVFX(LightTransition.IMMEDIATE, 0);
			return;
		}
		// Same preparation as the track cutscene: UI and HUD hidden, and INSIDE switched to
		// OUTSIDE.
		Sandship.API().UIController().hideUI( 1.0f, true);
		Sandship.API().UIController().UserInterface().getHud().hideAll();
		if (Sandship.API().Game().getGameState() == GameState.INSIDE) {
			Sandship.API().Game().setGameState(GameState.OUTSIDE);
		}

		// Timeline: 0.5 s before framing the engine, a 2.5 s hold, then the start effect with 2 s
		// fades, then 3.5 s later the UI and camera come back, about 6.5 s in all plus the UI
		// fade.
		TweenManager.sequenceReturnFirst(
				TweenManager.delay(0.5f),

				TweenManager.runnable(new TweenCompletionListener() {
					@Override
					public void onTweenComplete(Tween task) {
						// Frames a fixed box from x -3 to 1 and y -1 to 3 over 3 s.
						Sandship.API().Cameras().WorldCameraController().setToShowRectangle(-3f, 1f, -1f, 3f, 3.0f);
					}
				}),

				// pause to take in the shot
				TweenManager.delay(2.5f),

				TweenManager.runnable(new TweenCompletionListener() {
					@Override
					public void onTweenComplete(Tween task) {
						// show particle effect for engine start and turn on engine lights and VFX

						//Particle effect
						GameParticleEffect gameParticleEffect = Sandship.API().Render().getShipRenderSystem().getPortableParticleSystem().playEffect(EngineResourceCatalogue.Particles.PARTICLE_GAME_SHIP_ENGINE_START);

						// Lights and exhaust fade in over the same 2 s while the start effect and
						// the repair sound play.
						turnOnEngineLights(LightTransition.FADE, 2.0f);
						gameParticleEffect.getPooledEffect().setPosition(-1.40f, 1.20f); // specific place for ps
						Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.SHIP_ENGINE_REPAIR);
						turnOnEngineVFX(LightTransition.FADE, 2.0f);
					}
				}),

				TweenManager.delay(3.5f),
				TweenManager.runnable(new TweenCompletionListener() {
					@Override
					public void onTweenComplete(Tween task) {
						// As in the track cutscene, the finish event waits for the showUI
						// callback, while the camera and dialog start right away.
						Sandship.API().UIController().showUI( 1.0f, true, new Runnable() {
							@Override
							public void run() {
								EngineRepairAnimationFinishEvent engineRepairAnimationFinishEvent = Sandship.API().Events().obtainFreeEvent(EngineRepairAnimationFinishEvent.class);
								Sandship.API().Events().fireEvent(engineRepairAnimationFinishEvent);
							}
						});

						Sandship.API().Cameras().WorldCameraController().setToDefaultShipViewConfig(1.0f);

						showEngineRepairHarveyDialog();
					}
				})
		).startNow();
	}

	/**
	 * Same pattern as the track dialog, with the two engine-repair lines.
	 */
	private void showEngineRepairHarveyDialog () {
		SpeechDialog speechDialog = Sandship.API().UIController().UserInterface().getSpeechDialog();
		Array<InternationalString> strings = new Array<>();
		strings.add(new InternationalString(I18NKeys.ENGINE_REPAIR_MESSAGE_FIRST));
		strings.add(new InternationalString(I18NKeys.ENGINE_REPAIR_MESSAGE_SECOND));
		speechDialog.initSpeechDialog(UICatalogue.Regions.Characters.CHARACTER_HARVEY_SKELETON, strings, true);
	}

	@Override
	public void setShip (EngineComponent<ShipModel, ShipView> shipEC) {
		this.shipEC = shipEC;
	}

	/**
	 * Creates a controller for an entity and registers it, without putting the building on the
	 * ship grid or touching the warehouse.
	 */
	public BuildingController addBuildingController (EngineComponent<BuildingModel, BuildingView> building) {
		BuildingController buildingController = BuildingController.createBuildingController(building, false, false);
		addBuildingControllerForShip(buildingController);
		return buildingController;
	}

	@Override
	public void addBuildingControllerForShip (IBuildingController buildingController) {
		// The cast requires the concrete BuildingController; any other IBuildingController throws
		// ClassCastException here.
		BuildingController controller = (BuildingController) buildingController;

		buildingControllers.put(buildingController.getBuilding(), controller);
		BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
		BuildingType buildingType = buildingModel.getBuildingStats().getBuildingType();

		// Remembers the puzzle building for the puzzle methods; a second PUZZLE building replaces
		// the first.
		if (BuildingType.PUZZLE.equals(buildingType)) {
			this.puzzleBuildingController = controller;
		}
	}

	@Override
	public void addCampBuilding (EngineComponent<BuildingModel, BuildingView> building) {
		// Camp buildings are flagged as outside the ship and kept in the controller map. They join
		// the ship's transport network directly, not through the ship model's addBuilding.
		BuildingController buildingController = BuildingController.createBuildingController(building, false, false);
		buildingController.setOutsideOfShip(true);
		buildingControllers.put(building, buildingController);

		// Obstacles are set up before the puzzle loads, the same order that addBuilding and the
		// data sync handler use.
		if(buildingController.hasPuzzleBuildingManager()) {
			buildingController.getPuzzleBuildingManager().initObstacles();
			buildingController.getPuzzleBuildingManager().handlePuzzleLoading();
		}

		shipEC.getModelComponent().getShipNetwork().addBuilding(building.getModelComponent(), buildingController.getThroughput());

		// Announces the controller's current stopped or running state, flagged as immediate.
		BuildingExecutionStateChangeEvent executionStateChangeEvent = Sandship.API().Events().obtainFreeEvent(BuildingExecutionStateChangeEvent.class);
		executionStateChangeEvent.setStopped(buildingController.isStopped());
		executionStateChangeEvent.set(building);
		executionStateChangeEvent.setImmediate(true);
		Sandship.API().Events().fireEvent(executionStateChangeEvent);
	}

	@Override
	public void addBuilding (EngineComponent<BuildingModel, BuildingView> building) {
		// The controller is created before the warehouse check because the ship model is given its
		// throughput when the building is placed.
		BuildingController buildingController = BuildingController.createBuildingController(building, false, true);

		IBuildingWarehouseProvider warehouse = Sandship.API().Player().getBuildingWarehouseProvider();
		// If the warehouse refuses the building, nothing is placed and a limit-reached event fires
		// instead.
		if(warehouse.canAddBuildingToShip(building)) {
			// Devices are built before the building joins the ship, and defence buildings have
			// their settings configured before the map insert.
			Sandship.API().Player().buildDevicesInBuilding(building);

			BuildingType buildingType = building.getModelComponent().getBuildingStats().getBuildingType();

			if(BuildingType.DEFENCE.equals(buildingType)){
				buildingController.getUnderwellManager().configureSettings();
			}

			buildingControllers.put(building, buildingController);

			ShipModel shipModel = shipEC.getModelComponent();
			// Adds the building to the ship with its controller's throughput, then drops it onto
			// the ship.
			shipModel.addBuilding(building, buildingController.getThroughput());
			shipModel.dropBuilding(building);

			//Applying modifiers
			for(BuildingModifier modifier : building.getModelComponent().getModifiers()) {
				modifier.apply(building.getModelComponent());
			}
			// After the permanent modifiers, each active consumable's modifiers are applied to the
			// same model; removeBuilding undoes all of them with detachModifiers.
			for(BuildingConsumableModel consumable : building.getModelComponent().getActiveBuildingConsumables()) {
				Array<BuildingModifier> modifiers = consumable.getModifiers();
				for(int i = 0; i < modifiers.size; i++) {
					BuildingModifier modifier = modifiers.get(i);
					modifier.apply(building.getModelComponent());
				}
			}

			// Placing mode ends only after every modifier is applied.
			building.getModelComponent().setPlacing(false);

			BuildingModel buildingModel = building.getModelComponent();
			BuildingType buildingType2 = buildingModel.getBuildingStats().getBuildingType();

			if (BuildingType.PUZZLE.equals(buildingType2)) {
				this.puzzleBuildingController = buildingController;
			}

			for(BuildingConsumableModel consumable : building.getModelComponent().getActiveBuildingConsumables()) {
				Sandship.API().Render().getBuildingRenderSystem().getBuildingBoosterParticleRenderer().playParticle(consumable, building.getModelComponent());
			}

			// Moves the building out of the warehouse record at its cell position, then re-sorts
			// the ship's render order now that a building has joined.
			warehouse.removeFromWarehouseAndAddToShip(building.getModelComponent().getUniqueID(), building, building.getModelComponent().getCellPosition());
			shipModel.sortRender();
			if(buildingController.hasPuzzleBuildingManager()) {
				buildingController.getPuzzleBuildingManager().initObstacles();
				buildingController.getPuzzleBuildingManager().handlePuzzleLoading();
			}

			// Flagged as a server placement. The building is then selected, which fires the focus
			// event unless a translation is running.
			BuildingPlaceEvent buildingPlaceEvent = Sandship.API().Events().obtainFreeEvent(BuildingPlaceEvent.class);
			buildingPlaceEvent.set(building);
			buildingPlaceEvent.setServer(true);
			Sandship.API().Events().fireEvent(buildingPlaceEvent);

			selectBuilding(building);
		} else {
			BuildingPlaceLimitReachedEvent limitReached = Sandship.API().Events().obtainFreeEvent(BuildingPlaceLimitReachedEvent.class);
			limitReached.set(building);
			Sandship.API().Events().fireEvent(limitReached);
		}
	}

	@Override
	public void removeBuilding (EngineComponent<BuildingModel, BuildingView> building) {
		// A building that is upgrading cannot be stashed; the call only logs and returns.
		if(building.getModelComponent().isUpgrading()) {
			logger.info("You can move the building only when not updating");
			return;
		}

		BuildingController buildingController = buildingControllers.get(building);
		// Unknown buildings are ignored, so removing the same entity twice does nothing the second
		// time.
		if(buildingController == null) {
			return;
		}
		// Puzzle state is stashed and execution stopped before the focus is dropped and the
		// booster particles stop, so nothing keeps running for a building that is leaving the
		// ship.
		if(buildingController.hasPuzzleBuildingManager()) {
			buildingController.getPuzzleBuildingManager().onBuildingStash();
		}
		buildingController.stopExecution(false);
		unfocusBuilding();

		for(BuildingConsumableModel consumable : building.getModelComponent().getActiveBuildingConsumables()) {
			Sandship.API().Render().getBuildingRenderSystem().getBuildingBoosterParticleRenderer().stopParticle(consumable, building.getModelComponent());
		}

		// Reverses the modifiers applied in addBuilding before the ship model and the warehouse
		// take the building.
		building.getModelComponent().detachModifiers();
		
		shipEC.getModelComponent().removeBuilding(building);
		Sandship.API().Player().getBuildingWarehouseProvider().addBuildingToWarehouse(building.getModelComponent().getUniqueID(), building);

		// The controller leaves the map and the event system before it returns to the pool, so no
		// event reaches a recycled controller.
		buildingControllers.remove(building);
		Sandship.API().Events().removeEventListener(buildingController);
		Sandship.API().Pools().free(buildingController);

		// The stash event carries the entity, which lives on in the warehouse.
		BuildingStashEvent stashed = Sandship.API().Events().obtainFreeEvent(BuildingStashEvent.class);
		stashed.set(building);
		Sandship.API().Events().fireEvent(stashed);
	}

	@Override
	public void removeCampBuilding(EngineComponent<BuildingModel, BuildingView> building) {
		// Expects a controller to exist for the building. The listener check handles a controller
		// that was deactivated or never registered.
		BuildingController buildingController = buildingControllers.get(building);
		if(buildingController.hasPuzzleBuildingManager()) {
			buildingController.getPuzzleBuildingManager().onBuildingStash();
		}
		unfocusBuilding();
		buildingController.stopExecution(false);
		// Mirror of addCampBuilding: the building leaves the ship network directly.
		shipEC.getModelComponent().getShipNetwork().removeBuilding(building.getModelComponent());
		if(Sandship.API().Events().isEventListenerRegistered(buildingController)) {
			Sandship.API().Events().removeEventListener(buildingController);
		}
		buildingControllers.remove(building);
		Sandship.API().Pools().free(buildingController);
	}

	@Override
	public EngineComponent<BuildingModel, BuildingView> getBuildingForModel (BuildingModel model) {
		// Matches by reference on the model object, not by id; returns null when no registered
		// building owns that model.
		for (EngineComponent<BuildingModel, BuildingView> building : getBuildings()) {
			if(model == building.getModelComponent()) {
				return building;
			}
		}
		return null;
	}

	/**
	 * Scans columns from x 0 and, in each, rows from y 0 upward, and writes the first cell the
	 * ship model accepts into pos with z 0. If no cell fits, it throws.
	 */
	private void getBestBuildingPlacementLocation (EngineComponent<BuildingModel, BuildingView> building, Vector3 pos) {
		Size size = shipEC.getModelComponent().getSize();
		for (int x = 0; x < size.getWidth(); x++) {
			for (int y = 0; y < size.getHeight(); y++) {
				if(shipEC.getModelComponent().canPlace(building, x, y)) {
					pos.set(x, y, 0);
					return;
				}
			}
		}
		throw new GdxRuntimeException("No place for building found, should never get here");
	}

	@Override
	public void upgradeBuilding (EngineComponent<BuildingModel, BuildingView> building) {
		// Time and cost come from the stats of the next level: a level 2 building uses level 3's
		// entries, so 90 seconds becomes 90,000 ms.
		long upgradeTimeMilliSeconds = Integer.valueOf(building.getModelComponent().getBuildingStats().getBuildingUpgradeTimeSeconds(building.getModelComponent().getLevel() + 1)) * 1000;

		// The model's timer and upgrading flag are set first; the flag also makes removeBuilding
		// refuse the building until the job ends.
		building.getModelComponent().setMillisecondsLeftUpgrade(upgradeTimeMilliSeconds);
		building.getModelComponent().setUpgrading(true);

		int cost = building.getModelComponent().getBuildingStats().buildingCostMap.get(building.getModelComponent().getLevel() + 1);

		// Spending is reported through a SpendCreditsEvent and an analytics log, and the upgrade
		// is then purchased through the permanent warehouse.
		SpendCreditsEvent event = Sandship.API().Events().obtainFreeEvent(SpendCreditsEvent.class);
		event.setCount(cost);
		event.setSource("BUILDING_UPGRADE");
		Sandship.API().Events().fireEvent(event);

		Sandship.API().Platform().Analytics().putParam("item_name", "BUILDING_UPGRADE").putParam("virtual_currency_name", "credit").putParam("value", cost).logEvent("spend_virtual_currency");

		Sandship.API().Player().getWarehouse().purchaseBuildingUpgrade(building, WarehouseType.PERMANENT);

		/*reserve a worker to the job*/
		Sandship.API().Player().sendWorkerToWork();

		/*generate buildingUpgradeTask and add to job list*/
		BuildingUpgradeJobTask buildingUpgradeJobTask = Sandship.API().Tasks().obtainFreeTask(BuildingUpgradeJobTask.class);
		// The pooled job task is wired to the event module and the player before its model and
		// time are set. It is then added to the ship network's job list.
		buildingUpgradeJobTask.setEventModule(Sandship.API().Events());
		buildingUpgradeJobTask.setPlayerController(Sandship.API().Player());
		buildingUpgradeJobTask.setJobTaskModel(building.getModelComponent());
		buildingUpgradeJobTask.setTime(upgradeTimeMilliSeconds);

		String id;
		// A random UUID ties the job to the upgrade event fired below, which carries the same id.
		id = UUID.randomUUID().toString();
		buildingUpgradeJobTask.setJobId(id);
		buildingUpgradeJobTask.setJobDoer(JobDoer.WORKER);

		ShipModel shipModel = Sandship.API().Ship().getShip().getModelComponent();
		shipModel.getShipNetwork().addJobTask(buildingUpgradeJobTask);

		/*event to separate view functions*/
		BuildingUpgradeEvent upgradeEvent = Sandship.API().Events().obtainFreeEvent(BuildingUpgradeEvent.class);

		upgradeEvent.set(building, buildingUpgradeJobTask.getJobId());
		Sandship.API().Events().fireEvent(upgradeEvent);
	}

	@Override
	public void instantUpgradeBuilding(EngineComponent<BuildingModel, BuildingView> building) {
		// The skip price uses the full upgrade time as both remaining and total time, scaled by
		// the player's level and price multiplier.
		int buildingUpgradeTimeSeconds = Sandship.API().Player().getBuildingUpgradeTimeSeconds(building);
		int priceOfSkip = JobCompletePriceCalculator.calculateJobCompletePrice(buildingUpgradeTimeSeconds, buildingUpgradeTimeSeconds, Sandship.API().Player().getLevel(), Sandship.API().Player().getJobCompletePriceMultiplier());
		// Having exactly the price in crystals is enough; with fewer, only a warning is logged.
		if (priceOfSkip <= Sandship.API().Player().getCrystals()) {
			Sandship.API().Player().spendCrystals(priceOfSkip);

			FinishNowEvent finishNowEvent = Sandship.API().Events().obtainFreeEvent(FinishNowEvent.class);
			finishNowEvent.setSource(FinishNowEvent.FinishNowSource.INSTANT_BUILDING_UPGRADE);
			finishNowEvent.setSpentCrystals(priceOfSkip);
			// Remaining time is sent as -1 here, where the force-stop methods send the
			// milliseconds still left.
			finishNowEvent.setRemainingTime(-1);
			Sandship.API().Events().fireEvent(finishNowEvent);

			// The level-up goes through the custom behaviour for the building type, keyed by the
			// building's unique id, and the building is then dropped onto the ship again.
			Sandship.API().Player().getBuildingCustomBehaviourResolver()
					.resolveCustomBehaviour(building.modelComponent.getBuildingStats().getBuildingType())
					.levelUp(building.modelComponent.getUniqueID());

			shipEC.modelComponent.dropBuilding(building);

			BuildingInstantUpgradeEvent buildingUpgradeEvent = Sandship.API().Events().obtainFreeEvent(BuildingInstantUpgradeEvent.class);
			buildingUpgradeEvent.set(building);
			Sandship.API().Events().fireEvent(buildingUpgradeEvent);
		} else {
			logger.warn("Don't have enough crystals");
		}
	}

	@Override
	public Array<EngineComponent<BuildingModel, BuildingView>> getBuildings () {
		// Allocates a fresh array on every call, filled in map order; camp buildings are included.
		Array<EngineComponent<BuildingModel, BuildingView>> list = new Array<>();

		for(ObjectMap.Entry<EngineComponent<BuildingModel, BuildingView>, BuildingController> entry : buildingControllers) {
			list.add(entry.key);
		}

		return list;
	}

	static Array<ViewComponent> tempViews = new Array<>();

	@Override
	public void startMoving (boolean immediately) {

		// Positive acceleration takes velocity from 0 to the default 0.4 cap over 0.4 s of physics
		// steps.
		setShipAcceleration(1);

		// The damage visuals on all three size views and on the engine are cleared instantly
		// before moving, whatever the saved damage state is.
		for (int i = 0; i < shipViews.length; i++) {
			shipViews[i].fixShipDamagedState(true);
		}
		hideShipDamagedEngine(true);

		ShipMovementEvent shipMovementEvent = Sandship.API().Events().obtainFreeEvent(ShipMovementEvent.class);
		shipMovementEvent.setMoving(true);
		Sandship.API().Events().fireEvent(shipMovementEvent);

		Sandship.API().Audio().postEvent(akGameObject, WwiseCatalogue.EVENTS.SHIP_TRACKS_PLAY);
	}

	@Override
	public void stopMoving (boolean immediately) {
		// An immediate stop zeroes velocity; otherwise acceleration -1 brakes it, e.g. from 0.4 to
		// 0 in 0.4 s, or 20 steps.
		if(immediately) {
			setShipVelocity(0);
		}

		setShipAcceleration(-1);

		ShipMovementEvent shipMovementEvent = Sandship.API().Events().obtainFreeEvent(ShipMovementEvent.class);
		shipMovementEvent.setMoving(false);
		Sandship.API().Events().fireEvent(shipMovementEvent);

		Sandship.API().Audio().postEvent(akGameObject, WwiseCatalogue.EVENTS.SHIP_TRACKS_STOP);
	}

	@Override
	public void setShipViewComponentForCurrentSize (EngineComponent<ShipModel, ShipView> ship) {
		// Height picks the band: 4 gives view 0, 8 gives view 1, 12 gives view 2. The views are
		// the shared instances created in the constructor.
		if(ship.getModelComponent().getSize().getHeight() < 5) {
			ship.setViewComponent(shipViews[0]);
		} else 	if(ship.getModelComponent().getSize().getHeight() >= 5 && ship.getModelComponent().getSize().getHeight() < 12) {
			ship.setViewComponent(shipViews[1]);
		}else {
			ship.setViewComponent(shipViews[2]);
		}
	}

	@EventHandler
	public void onShipUpgradeEvent (ShipUpgradeEvent event) {
		// Picks the view again after an upgrade, since the ship's height may have moved into
		// another band.
		setShipViewComponentForCurrentSize(getShip());
	}

	@EventHandler
	public void onBuildingViewOverrideEvent (BuildingViewOverrideEvent event) {
		// When applied, a view is looked up for the modifier's component id and installed as an
		// override. When removed, the override is cleared and the old view is handed back to the
		// component module.
		if(event.isApplied()) {
			ModelComponent modelComponent = event.getTargetBuilding();
			EngineComponent<BuildingModel, BuildingView> engine = modelComponent.getEcReference();

			BuildingView view = (BuildingView)Sandship.API().Components().viewFor(event.getModifier().getViewComponentID());
			engine.getViewComponent().setBuildingViewOverride(view);
		}else {
			EngineComponent<BuildingModel, BuildingView> engine = event.getTargetBuilding().getEcReference();
			BuildingView override = engine.getViewComponent().getBuildingViewOverride();
			engine.getViewComponent().setBuildingViewOverride(null);
			Sandship.API().Components().free(override);
		}
	}

	@EventHandler (filter = ShipUI.BuildingCompleteFilter.class)
	public void onBuildingUpgradeJobEvent(JobCompleteEvent jobCompleteEvent) {

		// The cast relies on the filter passing only building upgrade jobs. The building is
		// dropped onto the ship again once the task reports complete.
		JobTask jobTask = jobCompleteEvent.getJobTask();
		BuildingUpgradeJobTask task = (BuildingUpgradeJobTask) jobTask;
		if(task.isComplete()) {
			BuildingModel jobTaskModel = task.getJobTaskModel();
			EngineComponent<BuildingModel, BuildingView> building = getBuildingForModel(jobTaskModel);
			shipEC.getModelComponent().dropBuilding(building);
		}
	}

	@EventHandler (filter = OutsideFilter.class)
	public void onWorldTouchDownEventWhenOutside(WorldTouchDownEvent worldTouchDownEvent) {

		// Outside taps matter only when ship touch is enabled and the tap lands inside the tower's
		// render box.
		if(!shipTouchEnabled) {
			return;
		}

		ShipView shipView = getShip().getViewComponent();

		// Rectangle.tmp is libGDX's shared scratch rectangle; it is filled and read right away.
		Rectangle towerRectangle = Rectangle.tmp;
		shipView.getTowerRenderBox(towerRectangle);

		boolean contains = towerRectangle.contains(worldTouchDownEvent.getWorldX(), worldTouchDownEvent.getWorldY());

		if(!contains) {
			return;
		}

		// Opens only the oldest batch, and only once until removeFirstMessageBatch clears the
		// flag.
		if(hasMessagesInBatch()) {
			if(isCurrentlyShowingMessages) {
				return;
			}
			isCurrentlyShowingMessages = true;

			ShipTowerMessageBatch batch = messages.get(0);
			Sandship.API().UIController().UserInterface().showTowerMessageBatch(batch);
		}
	}


	/**
	 * Scratch vector shared by the inside touch handlers and startMovingBuilding; it holds nothing
	 * between calls.
	 */
	private Vector3 temp = new Vector3();

	@EventHandler (filter = InsideFilter.class)
	public void onWorldTouchDownEventWhenInside(WorldTouchDownEvent worldTouchDownEvent) {
		// Converts the touch into building space and refires it as a building event for the
		// selected building. A building must be selected while INSIDE for this lookup to work.
		temp.set(worldTouchDownEvent.getWorldX(), worldTouchDownEvent.getWorldY(), 0);

		SpaceUtils.worldToBuildingSpace(temp);
		BuildingTouchDownEvent touchDown = Sandship.API().Events().obtainFreeEvent(BuildingTouchDownEvent.class);
		touchDown.set(selectedBuildingController.getBuilding(), temp.x, temp.y, worldTouchDownEvent.getPointer());
		Sandship.API().Events().fireEvent(touchDown);
	}

	@EventHandler (filter = InsideFilter.class)
	public void onWorldTouchUpEventWhenInside(WorldTouchUpEvent worldTouchUpEvent) {
		// Same conversion for touch up, passing the same pointer so down and up can be paired.
		temp.set(worldTouchUpEvent.getWorldX(), worldTouchUpEvent.getWorldY(), 0);

		SpaceUtils.worldToBuildingSpace(temp);
		BuildingTouchUpEvent touchUp = Sandship.API().Events().obtainFreeEvent(BuildingTouchUpEvent.class);
		touchUp.set(selectedBuildingController.getBuilding(), temp.x, temp.y, worldTouchUpEvent.getPointer());
		Sandship.API().Events().fireEvent(touchUp);
	}

	@EventHandler (filter = OutsideFilter.class)
	public void onWorldMultiTapEvent(WorldMultiTapEvent worldMultiTapEvent) {
		// A multi-tap on an active building drops the current focus, selects that building and
		// switches to INSIDE; taps elsewhere do nothing.
		if(!shipTouchEnabled) {
			return;
		}

		IBuildingController buildingController = getBuildingControllerAtWorldSpace(worldMultiTapEvent.getWorldX(), worldMultiTapEvent.getWorldY());
		if(buildingController != null) {
			unfocusBuilding();
			selectBuilding(buildingController.getBuilding());
			Sandship.API().Game().setGameState(GameState.INSIDE);
		}
	}

	@EventHandler (filter = OutsideFilter.class)
	public void onWorldTouchUpEventWhenOutside(WorldTouchUpEvent worldTouchUpEvent) {

		// Any outside tap cancels a placement in progress.
		if (buildingPlacingTracker.isManipulating()) {
			// placing new building and tap on the scene will cancel any operation being done.
			buildingPlacingTracker.cancel();
		}

		// While a building is being translated, the tap is left to the tracker, and wasDragged is
		// not reset.
		if (buildingTranslatingTracker.isManipulating()) {
			return;
		}

		boolean selected = selectedBuildingController != null;

		IBuildingController buildingController = getBuildingControllerAtWorldSpace(worldTouchUpEvent.getWorldX(), worldTouchUpEvent.getWorldY());
		if(buildingController != null) {
			EngineComponent<BuildingModel, BuildingView> building = buildingController.getBuilding();
			// Debug builds only: holding the right mouse button and right Alt stashes the tapped
			// building.
			if(SANDSHIP_BUILD.isDebugMode() && Gdx.input.isButtonPressed(Input.Buttons.RIGHT) && Gdx.input.isKeyPressed(Input.Keys.ALT_RIGHT)) {
				logger.warn("Deleting building " + building.getModelComponent().getUniqueID());
				removeBuilding(building);
				return;
			} else {
				// Tapping the focused building again unfocuses it and returns before wasDragged is
				// reset.
				if(selected && selectedBuildingController.getBuilding() == building) {
					unfocusBuilding();
					return;
				} else {
					unfocusBuilding();
					// A drag that ends over a building does not select it, but the select sound
					// still plays.
					if(!wasDragged) {
						selectBuilding(building);
					}
					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.BUILDING_SELECT);
				}
			}
		} else {
			// Tapping empty space drops the focus and cancels placement.
			unfocusBuilding();
			buildingPlacingTracker.cancel();
		}

		wasDragged = false;
	}

	@EventHandler
	public void onBaseTouchDraggedEvent(BaseTouchDraggedEvent baseTouchDraggedEvent) {
		wasDragged = true;
	}


	@Override
	public void unfocusBuilding () {
		// Deactivates the controller's listener instead of removing it, then fires the unfocus
		// event. With nothing selected, the field just stays null.
		if(selectedBuildingController != null) {
			Sandship.API().Events().deactivate(selectedBuildingController);

			BuildingUnFocusedEvent unFocusedEvent = Sandship.API().Events().obtainFreeEvent(BuildingUnFocusedEvent.class);
			unFocusedEvent.set(selectedBuildingController.getBuilding());
			Sandship.API().Events().fireEvent(unFocusedEvent);
		}
		selectedBuildingController = null;
	}

	@Override
	public IBuildingController getBuildingControllerAtWorldSpace (float x, float y) {
		// Camp buildings are checked first, by world coordinates; if there is no camp building
		// there, or it is inactive, the lookup falls through to the ship grid.
		if(Sandship.API().Player().getCampProvider().isInCamp()) {
			EngineComponent<BuildingModel, BuildingView> building = Sandship.API().Player().getCampProvider().getBuildingAtCoords(x, y);
			if(building != null) {
				BuildingModel model = building.modelComponent;
				if (model.isActive()) {
					return buildingControllers.get(building);
				}
			}
		}

		Position pos = shipEC.getModelComponent().position;

		// World to ship cells: with the ship at (10, 0), a tap at (12.7, 3.2) gives (2.7, 3.2) and
		// cell (2, 3). Floor maps -0.3 to cell -1, not 0.
		x -= pos.getX();
		y -= pos.getY();

		int ix = MathUtils.floor(x);
		int iy = MathUtils.floor(y);

		return getBuildingControllerAtShipSpace(ix, iy);
	}

	@Override
	public IBuildingController getBuildingControllerAtShipSpace(int x, int y) {
		// Returns the controller only for an active building at that cell; otherwise null.
		EngineComponent<BuildingModel, BuildingView> buildingAt = shipEC.getModelComponent().buildingAtShipSpace(x, y);
		if(buildingAt != null) {
			BuildingModel buildingModel = buildingAt.modelComponent;
			if (buildingModel.isActive()) {
				return buildingControllers.get(buildingAt);
			}
		}
		return null;
	}

	@EventHandler
	public void onGameStateChange(GameStateChangeEvent event) {
		// Any game state change abandons both placing and translating.
		buildingPlacingTracker.cancel();
		buildingTranslatingTracker.cancel();
	}

	@EventHandler
	public void onDeviceUnlock(DeviceUnlockEvent event) {
		// Records the unlocked device id at the level given by the research unlock.
		Sandship.API().Player().getDeviceDataProvider().setUnlockedDevice(event.getResearchUnlock().getDeviceId(), event.getResearchUnlock().getLevel());
	}

	@EventHandler
	public void onBuildingUnlock(BuildingUnlockResearchEvent event) {
		ComponentID buildingId = event.getResearchUnlock().getBuildingId();
		// Adds the building to the owned set, then announces the unlock with the building id.
		Sandship.API().Player().getWarehouse().addOwnedBuilding(buildingId);

		BuildingUnlockEvent unlockedEvent = Sandship.API().Events().obtainFreeEvent(BuildingUnlockEvent.class);
		unlockedEvent.set(buildingId);
		Sandship.API().Events().fireEvent(unlockedEvent);
	}

	@EventHandler
	public void onRecipeUnlock(RecipeUnlockFromResearchEvent event) {
		ComponentID deviceId = event.getResearchUnlock().getDeviceId();
		// Recipes are unlocked against the model component id of the engine component registered
		// for the device id.
		EngineComponent<?, ?> engineComponent = Sandship.API().Components().engineFor(deviceId);
		Sandship.API().Player().getRecipeProvider().unlockRecipeForDevice(engineComponent.modelComponentID, event.getResearchUnlock().getRecipeId());
	}

	@EventHandler
	public void onMaterialUnlock(MaterialUnlockEvent event) {
		ComponentID materialId = event.getResearchUnlock().getMaterialId();
		Sandship.API().Player().getWarehouse().unlockMaterial(materialId);
	}

	@EventHandler
	public void onCapacityChange(CapIncreaseEvent event) {
		CapacityIncrease researchUnlock = event.getResearchUnlock();
		int newCap = researchUnlock.getNewCapacity();
		// WAREHOUSE capacity throws. SUBSTANCE and COIN set the new cap directly, and any other
		// capacity type changes nothing.
		switch(researchUnlock.capacityType) {
			case WAREHOUSE:
				throw new GdxRuntimeException("Not supporting anymore");
			case SUBSTANCE:
				Sandship.API().Player().getWarehouse().setSubstanceCap(newCap);
				break;
			case COIN:
				Sandship.API().Player().getWarehouse().setCoinsCap(newCap);
				break;
		}
	}
	/**
	 * Marked with the highest event priority.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onBlueprintsUnlock(BlueprintsUnlockEvent event) {
		Sandship.API().Player().unlockBlueprints();
	}

	@EventHandler
	public void onSubstanceSpeedUnlock(SubstanceSpeedUnlockEvent event) {
		// Replaces the player's substance rate with the per-second value from the research.
		Sandship.API().Player().setSubstancePerSecond(event.getResearchUnlock().getSubstancePerSecond());
	}

	@EventHandler
	public void onThroughputUpdate(BuildingThroughputRemoteUpdateEvent event) {
		// The puzzle check runs only for a server update of the puzzle building while it executes
		// in the solving state, and it passes the received throughput to the puzzle provider.
		if (puzzleBuildingController != null && puzzleBuildingController.hasPuzzleBuildingManager()) {
			if (puzzleBuildingController.getBuilding() == event.getBuilding() && event.isFromServer()) {
				BuildingModel buildingModel = event.getBuilding().getModelComponent();
				buildingModel.getTransportNetwork();

				if (puzzleBuildingController.isExecuting()) {
					if (puzzleBuildingController.getPuzzleBuildingManager().getPuzzleBuildingCreationState() == PuzzleBuildingCreationState.PUZZLE_SOLVING) {
						Sandship.API().Player().getPuzzleProvider().checkAndCompleteCurrentPuzzle(event.getThroughput());
					}
				}

			}
		}

		// Every update, puzzle or not, marks the cached total dirty.
		recalculateThroughput = true;
	}

	@EventHandler
	public void onPostStep(PostShipSimulationStepEvent event) {
		// Each simulation step invalidates the cached total, so the next read rebuilds it.
		recalculateThroughput = true;
	}

	@Override
	public void selectBuilding (EngineComponent<BuildingModel, BuildingView> building) {
		// The old selection's listener is deactivated. The new controller is then looked up, its
		// building starts a jump, and its listener is registered.
		if(selectedBuildingController != null) {
			Sandship.API().Events().deactivate(selectedBuildingController);
		}
		// Expects the building to be in the map; for an unknown building the selected controller
		// becomes null.
		selectedBuildingController = buildingControllers.get(building);

		building.getViewComponent().startJump();

		Sandship.API().Events().registerEventListener(selectedBuildingController);
		// fire focus event only when no building is being translated
		if(!buildingTranslatingTracker.isManipulating()) {
			// Outside, the building's network is simulated for 60 steps of 0.1 s, 6 s of simulated
			// time, before the focus event fires.
			if (Sandship.API().Game().getGameState() == GameState.OUTSIDE) {
				building.getModelComponent().getTransportNetwork().simulateSteps(60, 0.1f, 5);
			}

			BuildingFocusedEvent event = Sandship.API().Events().obtainFreeEvent(BuildingFocusedEvent.class);

			event.set(selectedBuildingController.getBuilding());
			Sandship.API().Events().fireEvent(event);
		}
	}

	@Override
	public void startMovingBuilding (EngineComponent<BuildingModel, BuildingView> building) {
		// A running translation is cancelled so that only the placing tracker handles the
		// building.
		if (buildingTranslatingTracker.isManipulating()) {
			buildingTranslatingTracker.cancel();
		}
		buildingPlacingTracker.setBuildingToStartManipulating(building);

		// The current pointer goes to world space and is floored to whole cells: a touch at world
		// (4.6, 2.2) puts the building at (4, 2).
		temp.set(Sandship.API().GlobalInput().getX(), Sandship.API().GlobalInput().getY(), 0);
		SpaceUtils.touchToWorldSpace(temp);

		int bitX = MathUtils.floor(temp.x);
		int bitY = MathUtils.floor(temp.y);

		building.getModelComponent().getPosition().set(bitX, bitY);

		// Focus is dropped after the position is set, which fires the unfocus event for any
		// building that was selected.
		unfocusBuilding();
	}

	@Override
	public void startResearch (Research research) {
		// Research that is not unlocked is ignored without any message.
		if(!Sandship.API().Player().getResearchProvider().checkResearchUnlocked(research)) {
			return;
		}

		// The cost is paid through the permanent warehouse and a scientist is sent to work before
		// the timer starts; the scientists event then reports the free and total counts.
		Sandship.API().Player().getWarehouse().purchase(research.getCost(), WarehouseType.PERMANENT, "RESEARCH");

		Sandship.API().Player().sendScientistToWork();

		// Seconds to milliseconds, truncated: 1.2345 s becomes 1,234 ms.
		research.setTimeRemainingMilli((long)(research.getResearchTime() * 1000));

		ScientistsChangeEvent scientistsChangeEvent = Sandship.API().Events().obtainFreeEvent(ScientistsChangeEvent.class);
		scientistsChangeEvent.set(Sandship.API().Player().getFreeScientists(), Sandship.API().Player().getScientists());
		Sandship.API().Events().fireEvent(scientistsChangeEvent);

		/*generate researchJobTask and add to job list*/
		ResearchJobTask researchJobTask = Sandship.API().Tasks().obtainFreeTask(ResearchJobTask.class);
		// Same job wiring as upgradeBuilding, but done by a scientist and keyed by a fresh UUID
		// that ResearchStartEvent also carries.
		researchJobTask.setEventModule(Sandship.API().Events());
		researchJobTask.setPlayerController(Sandship.API().Player());
		researchJobTask.setJobTaskModel(research);
		researchJobTask.setTime(research.getTimeRemainingMillis());

		String id;
		id = UUID.randomUUID().toString();

		researchJobTask.setJobId(id);
		researchJobTask.setJobDoer(JobDoer.SCIENTIST);

		ShipModel ship = Sandship.API().Ship().getShip().getModelComponent();
		ship.getShipNetwork().addJobTask(researchJobTask);

		ResearchStartEvent researchStartEvent = Sandship.API().Events().obtainFreeEvent(ResearchStartEvent.class);

		researchStartEvent.set(research.getComponentID(), researchJobTask.getJobId());
		Sandship.API().Events().fireEvent(researchStartEvent);
	}

	@Override
	public void forceStopResearch (Research research) {
		// Remaining milliseconds are truncated to whole seconds, so 90,500 ms is priced as 90 s
		// against the total research time.
		long timeLeftMilli = research.getTimeRemainingMillis();
		int timeLeftSeconds = (int)(timeLeftMilli / 1000);

		int totalResearchTime = (int)research.researchTime;
		int unlockCost = JobCompletePriceCalculator.calculateJobCompletePrice(timeLeftSeconds, totalResearchTime, Sandship.API().Player().getLevel(), Sandship.API().Player().getJobCompletePriceMultiplier());

		// With enough crystals, the research is flagged to stop and a finish event carries the
		// spend and the exact milliseconds left; otherwise the not-enough-gems dialog opens.
		if (unlockCost <= Sandship.API().Player().getCrystals()) {
			Sandship.API().Player().spendCrystals(unlockCost, "RESEARCH_FINISH_NOW");
			research.setForceStop(true);

			FinishNowEvent finishNowEvent = Sandship.API().Events().obtainFreeEvent(FinishNowEvent.class);
			finishNowEvent.setSpentCrystals(unlockCost);
			finishNowEvent.setSource(FinishNowEvent.FinishNowSource.RESEARCH);
			finishNowEvent.setRemainingTime(timeLeftMilli);
			Sandship.API().Events().fireEvent(finishNowEvent);
		}else {
			Sandship.API().UIController().Dialogs().showNotEnoughGemsDialog();
		}
	}

	@Override
	public void forceStopBuildingUpgrade (EngineComponent<BuildingModel, BuildingView> building) {
		// Prices the remaining time against the next level's full upgrade time. Unlike research, a
		// shortfall only logs a warning, and the force-stop flag is set after the finish event
		// fires.
		long timeLeftMilli = building.getModelComponent().getMillisecondsLeftUpgrade();
		int timeLeftSeconds = (int)(timeLeftMilli / 1000);

		int upgradeTimeSeconds = building.getModelComponent().getBuildingStats().getBuildingUpgradeTimeSeconds(building.getModelComponent().getLevel() + 1);
		int unlockCost = JobCompletePriceCalculator.calculateJobCompletePrice(timeLeftSeconds, upgradeTimeSeconds, Sandship.API().Player().getLevel(), Sandship.API().Player().getJobCompletePriceMultiplier());

		if (unlockCost <= Sandship.API().Player().getCrystals()) {
			Sandship.API().Player().spendCrystals(unlockCost, "BUILDING_UPGRADE_FINISH_NOW");

			FinishNowEvent finishNowEvent = Sandship.API().Events().obtainFreeEvent(FinishNowEvent.class);
			finishNowEvent.setSource(FinishNowEvent.FinishNowSource.BUILDING_UPDGRADE);
			finishNowEvent.setRemainingTime(timeLeftMilli);
			finishNowEvent.setSpentCrystals(unlockCost);
			Sandship.API().Events().fireEvent(finishNowEvent);
			building.getModelComponent().setForceStop(true);
		} else {
			logger.warn("Don't have enough crystals");
		}
	}

	@Override
	public void updateBuildingThroughputs(ObjectMap<String, TransportNetworkThroughput> buildingThroughputMap) {
		// Two passes: every building's throughput is reset first, then only the buildings named in
		// the map are refilled, so buildings missing from the response keep a reset throughput.
		Array<IBuildingController> buildings = getBuildingControllers();

		for (IBuildingController buildingController : buildings) {
			TransportNetworkThroughput throughput = buildingController.getThroughput();
			throughput.resetBeforeStep();
		}

		// apply the received throughputs to the buildings that are on the ship
		for (ObjectMap.Entry<String, TransportNetworkThroughput> entry : buildingThroughputMap) {
			IBuildingController buildingController = getBuildingControllerByUniqueId(entry.key);
			// Ids of buildings kept in the warehouse are skipped quietly; ids the player doesn't
			// own anywhere are logged as errors.
			if(buildingController == null) {
				IBuildingWarehouseProvider buildingWarehouseProvider = Sandship.API().Player().getBuildingWarehouseProvider();
				if(!buildingWarehouseProvider.getAllWarehouseBuildings().containsKey(entry.key)) {
					logger.error("Received throughput response for building that user does not have");
				}
				continue;
			}
			buildingController.updateThroughput(entry.value);
		}
	}

	@Override
	public void updateBuildingThroughput(String id, TransportNetworkThroughput throughput) {
		// Requires an id present in the map; the lookup returns null for any other id.
		IBuildingController buildingController = getBuildingControllerByUniqueId(id);

		buildingController.getThroughput().resetBeforeStep();
		buildingController.updateThroughput(throughput);
	}

	@Override
	public IBuildingController getSelectedBuildingController () {
		return selectedBuildingController;
	}

	@Override
	public IBuildingController getBuildingController (EngineComponent<BuildingModel, BuildingView> building) {
		return buildingControllers.get(building);
	}

	@Override
	public boolean hasBuildingOnShip (ComponentID buildingID) {
		// Compares the building type id, so any instance of that type counts, camp buildings
		// included.
		for(EngineComponent<BuildingModel, BuildingView> building : getBuildings()) {
			ComponentID componentID = building.getComponentID();
			if(componentID.equals(buildingID)) return true;
		}
		return false;
	}

	@Override
	public IBuildingController getBuildingControllerByUniqueId(String uniqueId) {
		// Linear search by unique id over all controllers; null when nothing matches.
		for (IBuildingController buildingController : buildingControllers.values()) {
			BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
			String uniqueID = buildingModel.getUniqueID();
			if(uniqueID.equals(uniqueId)) {
				return buildingController;
			}
		}
		return null;
	}

	@Override
	public Array<IBuildingController> getBuildingControllers() {
		tempControllers.clear();
		for (IBuildingController value : buildingControllers.values()) {
			tempControllers.add(value);
		}
		return tempControllers;
	}

	@Override
	public void setSize (Size size) {
		shipEC.getModelComponent().setSize(size);
	}

	@Override
	public void initiateExplosionWarp(float centerX, float strength) {
		// Places the warp origin near the screen centre in pixels; centerX and strength are passed
		// on unchanged.
		float scrW = Gdx.graphics.getWidth();
		float scrH = Gdx.graphics.getHeight();

		Sandship.API().Render().getWarping().addExplosionWarp(scrW / 2 + 0.01f, scrH / 2 + 0.05f, centerX, strength);
	}

	@Override
	public void turnOnTowerWindowLights(LightTransition lightTransition, float duration) {
		// Window lights use the view helper, which fades both the base alpha and the emissive
		// alpha, unlike the light-only helper.
		toggleViewByTagName(TagsLibrary.TOWER_LIGHT, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffTowerWindowLights(LightTransition lightTransition, float duration) {
		toggleViewByTagName(TagsLibrary.TOWER_LIGHT, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnTowerHeadlight(LightTransition lightTransition, float duration) {
		// The strong light is cut immediately, with no random delay, before the headlight tag
		// turns on.
		toggleLightsByTagName(TagsLibrary.STRONG_LIGHT, false, LightTransition.IMMEDIATE, duration, 0.0f);

		toggleLightsByTagName(TagsLibrary.TOWER, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffTowerHeadlight(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.TOWER, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnTowerSmallLight(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.TOWER_SMALL_LIGHT, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffTowerSmallLight(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.TOWER_SMALL_LIGHT, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnSubstanceHarvesters(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SUBSTANCE, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffSubstanceHarvesters(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SUBSTANCE, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnRightLight(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_RIGHT, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffRightLight(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_RIGHT, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnMidLight(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_MID, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffMidLight(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_MID, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnLeftLight(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_LEFT, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffLeftLight(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_LEFT, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnPowerLights(LightTransition lightTransition, float duration) {
		toggleViewByTagName(TagsLibrary.SHIP_BOTTOM_WINDOW_LIGHT, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffPowerLights(LightTransition lightTransition, float duration) {
		toggleViewByTagName(TagsLibrary.SHIP_BOTTOM_WINDOW_LIGHT, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnEngineLights(LightTransition lightTransition, float duration) {
		// Engine lights switch the view tag and the emissive light tag together, with the same
		// transition.
		toggleViewByTagName(TagsLibrary.ENGINE_LIGHT, true, lightTransition, duration, 1.0f);

		toggleLightsByTagName(TagsLibrary.ENGINE_LIGHT_EMISSIVE, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffEngineLights(LightTransition lightTransition, float duration) {
		toggleViewByTagName(TagsLibrary.ENGINE_LIGHT, false, lightTransition, duration, 1.0f);

		toggleLightsByTagName(TagsLibrary.ENGINE_LIGHT_EMISSIVE, false, lightTransition, duration, 1.0f);
	}

	public void turnOnEngineVFX(LightTransition lightTransition, float duration) {
		// Switching on goes through the particle helper, which restarts the tagged effects.
		toggleParticlesByTagName(TagsLibrary.BACK_ENGINE_VFX, true, lightTransition, duration, 1.0f);
	}

	public void turnOffEngineVFX(LightTransition lightTransition, float duration) {
		// Switching off goes through the view helper instead, fading the view and emissive alpha
		// of the tagged views.
		toggleViewByTagName(TagsLibrary.BACK_ENGINE_VFX, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnBackRightTrackLights(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_BOTTOM_BACK_TRACK_LIGHT, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffBackRightTrackLights(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_BOTTOM_BACK_TRACK_LIGHT, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnTopBackTrackLights(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_TOP_BACK_TRACK_LIGHT, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffTopBackTrackLights(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_TOP_BACK_TRACK_LIGHT, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnTopFrontTrackLights(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_TOP_FRONT_TRACK_LIGHT, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffTopFrontTrackLights(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.SHIP_TOP_FRONT_TRACK_LIGHT, false, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOnStrongLights(LightTransition lightTransition, float duration) {
		// The TOWER_LIGHT tag is cut at once with no delay while strong lights come on;
		// turnOffStrongLights brings it back the same way.
		toggleLightsByTagName(TagsLibrary.TOWER_LIGHT, false, LightTransition.IMMEDIATE, duration, 0.0f);

		toggleLightsByTagName(TagsLibrary.STRONG_LIGHT, true, lightTransition, duration, 1.0f);
	}

	@Override
	public void turnOffStrongLights(LightTransition lightTransition, float duration) {
		toggleLightsByTagName(TagsLibrary.STRONG_LIGHT, false, lightTransition, duration, 1.0f);

		toggleLightsByTagName(TagsLibrary.TOWER_LIGHT, true, LightTransition.IMMEDIATE, duration, 0.0f);
	}

	@Override
	public void bind (Vector2 vec2) {
		// Hands ship motion over to the vector. Clearing prevBindPos makes the first bound step a
		// baseline sample.
		bindObject = vec2;
		prevBindPos = null;
		physicsAttached = false;
	}

	@Override
	public void unbind () {
		// Returns to acceleration physics. Velocity keeps its last bound value, and the clamp and
		// the current acceleration apply from the next step.
		bindObject = null;
		physicsAttached = true;
	}

	@Override
	public void loadPuzzle(PuzzleRequest.PuzzleData puzzleData, boolean userLoadedPuzzle) {
		// The current puzzle is cleared before loading, so a null puzzleData leaves the puzzle
		// building empty.
		if (puzzleBuildingController == null) { // no puzzle building
			return;
		}

		clearPuzzle();

		EngineComponent<BuildingModel, BuildingView> building = puzzleBuildingController.getBuilding();

		if (puzzleData != null) {
			Sandship.API().Player().loadPuzzleIntoBuilding(puzzleData, building, userLoadedPuzzle);
		}
	}

	@Override
	public void cacheBuildingIntoPuzzleData(PuzzleRequest.PuzzleData puzzleData) {
		// The device and modifier lists are emptied first, even when there is no puzzle building;
		// in that case the data stays empty.
		puzzleData.getNodeModifiers().clear();
		puzzleData.getDevices().clear();

		if (puzzleBuildingController == null) { // no puzzle building
			return;
		}

		EngineComponent<BuildingModel, BuildingView> building = puzzleBuildingController.getBuilding();

		Size size = building.getModelComponent().getInsideSize();
		puzzleData.getSize().setFrom(size);

		// Each device engine component becomes one device data entry, in the building's component
		// order.
		for (EngineComponent engineComponent : building.getModelComponent().getEngineComponents()) {
			UserGameDataPacket.BuildingDeviceData buildingDeviceData = new UserGameDataPacket.BuildingDeviceData();

			buildingDeviceData.importFrom(engineComponent);
			puzzleData.getDevices().add(buildingDeviceData);
		}

		// Stores one entry per inside cell, x outer and y inner: a 3 by 2 building gives six
		// entries, (0,0), (0,1), (1,0) and so on. Coordinates and the combined mask are cast to
		// byte, so only their low 8 bits are kept.
		for (int x = 0; x < size.getWidth(); x++) {
			for (int y = 0; y < size.getHeight(); y++) {
				UserGameDataPacket.BuildingDeviceData.NodeModifierData modifierData = new UserGameDataPacket.BuildingDeviceData.NodeModifierData();
				modifierData.setX((byte) x);
				modifierData.setY((byte) y);
				modifierData.setCombinedMask((byte) building.getModelComponent().getTransportNetwork().getModifierMask(x, y));
				puzzleData.getNodeModifiers().add(modifierData);
			}
		}
	}

	@Override
	public void loadPuzzleRequirements(PuzzleRequest.PuzzleData puzzleData) {
		if (puzzleBuildingController == null) { // no puzzle building
			return;
		}

		// Replaces the puzzle building's requirements rather than merging them.
		puzzleBuildingController.getBuilding().getModelComponent().getPuzzleRequirements().clear();
		puzzleBuildingController.getBuilding().getModelComponent().getPuzzleRequirements().addAll(puzzleData.getPuzzleBuildingRequirements());
	}

	@Override
	public void loadPuzzleModifiers(Array<UserGameDataPacket.BuildingDeviceData.NodeModifierData> nodeModifiers, PuzzleBuildingCreationState puzzleBuildingCreationState) {
		if (puzzleBuildingController != null) {
			EngineComponent<BuildingModel, BuildingView> building = puzzleBuildingController.getBuilding();
			Size size = building.getModelComponent().getInsideSize();

			// User config disables every cell, then gives each listed cell its saved mask plus
			// DELETE. Solving enables every cell and applies the listed masks as saved. Final
			// config enables every cell and ignores the list. Any other state changes nothing.
			switch (puzzleBuildingCreationState) {
				case PUZZLE_CREATION_USER_CONFIG:
					puzzleBuildingController.setAllModifiersEnabled(0, 0, (int)size.getWidth(), (int)size.getHeight(), false);

					for (UserGameDataPacket.BuildingDeviceData.NodeModifierData modifierData : nodeModifiers) {
						building.getModelComponent().getTransportNetwork().setModifierMask(modifierData.getX(), modifierData.getY(), modifierData.getCombinedMask() | TransportNodeModifier.DELETE.getMask());
					}
					break;
				case PUZZLE_SOLVING:
					puzzleBuildingController.setAllModifiersEnabled(0, 0, (int)size.getWidth(), (int)size.getHeight(), true);

					for (UserGameDataPacket.BuildingDeviceData.NodeModifierData modifierData : nodeModifiers) {
						building.getModelComponent().getTransportNetwork().setModifierMask(modifierData.getX(), modifierData.getY(), modifierData.getCombinedMask());
					}
					break;
				case PUZZLE_CREATION_FINAL_CONFIG:
					puzzleBuildingController.setAllModifiersEnabled(0, 0, (int)size.getWidth(), (int)size.getHeight(), true);
					break;
			}
		}
	}

	@Override
	public void initPuzzleObstacles() {
		// Passes the controller itself to the manager's obstacle setup, unlike the no-argument
		// form that addBuilding uses.
		if (puzzleBuildingController != null && puzzleBuildingController.hasPuzzleBuildingManager()) {
			puzzleBuildingController.getPuzzleBuildingManager().initObstacles(puzzleBuildingController);
		}
	}

	@Override
	public void clearPuzzle() {
		if (puzzleBuildingController != null) {
			// stop the building if it is running
			if (puzzleBuildingController.isExecuting()) {
				puzzleBuildingController.stopExecution();
			}

			// The clear-started event fires after a running puzzle building is stopped and before
			// its devices are removed.
			PuzzleClearStartedEvent puzzleClearStartedEvent = Sandship.API().Events().obtainFreeEvent(PuzzleClearStartedEvent.class);
			Sandship.API().Events().fireEvent(puzzleClearStartedEvent);

			puzzleBuildingController.clearAllDevices();
		}
	}

	@Override
	public void setPuzzleBuildingController(IBuildingController puzzleBuildingController) {
		this.puzzleBuildingController = puzzleBuildingController;
	}

	@Override
	public IBuildingController getPuzzleBuildingController() {
		return puzzleBuildingController;
	}

	/**
	 * Evaluated at dispatch time, so handlers using it run only while the game is INSIDE;
	 * OutsideFilter does the same for OUTSIDE.
	 */
	public static final class InsideFilter implements EventFilter {
		@Override
		public boolean shouldExecute(Event event) {
			return Sandship.API().Game().getGameState() == GameState.INSIDE;
		}
	}

	public static final class OutsideFilter implements EventFilter {

		@Override
		public boolean shouldExecute(Event event) {
			return Sandship.API().Game().getGameState() == GameState.OUTSIDE;
		}
	}

	/**
	 * Removes only the first record whose part tag equals the given one. Breaking right after the
	 * removal stops the loop from continuing over the changed array.
	 */
	private void removeShipDamageStateByTag(Tags shipPartTag) {
		for (UserGameDataPacket.ShipDamageStateData shipDamageStateData : getShipStatesData().getShipDamageStateData()) {
			if(shipDamageStateData.getShipPartTag().equals(shipPartTag)) {
				getShipStatesData().getShipDamageStateData().removeValue(shipDamageStateData, false);
				break;
			}
		}
	}

	/**
	 * Lombok generates getters, setters, equals, hashCode and toString for the three collections.
	 */
	@Data
	public static class ShipStates {
		private ObjectMap<String, InternationalString> crewStatuses = new ObjectMap<>();
		private ObjectMap<String, InternationalString> shipStatuses = new ObjectMap<>();
		private Array<UserGameDataPacket.ShipDamageStateData> shipDamageStateData = new Array<>();
	}

	@Override
	public void setShipStatesData(UserGameDataPacket.ShipStatesData shipStatesData) {
		// Replaces the whole state object, so earlier statuses and damage records are dropped.
		// Status values are resolved to cached localized strings by their tag.
		shipStates = new ShipStates();

		for (ObjectMap.Entry<String, BackendSafeInternationalString> entry : shipStatesData.getCrewNames()) {
			InternationalString string = Sandship.API().Internationalization().getCachedStringForTag(entry.value.getTagString());
			shipStates.getCrewStatuses().put(entry.key, string);
		}
		for (ObjectMap.Entry<String, BackendSafeInternationalString> entry : shipStatesData.getShipStatusChecks()) {
			InternationalString string = Sandship.API().Internationalization().getCachedStringForTag(entry.value.getTagString());
			shipStates.getShipStatuses().put(entry.key, string);
		}
		// Damage records are added as given, duplicates included.
		shipStates.getShipDamageStateData().addAll(shipStatesData.getShipDamageStates());
	}

	@Override
	public void setShipStatus(String tag, InternationalString value) {
		// Each status setter replaces the entry for its tag and then fires ShipStatsChangedEvent.
		shipStates.getShipStatuses().put(tag, value);
		ShipStatsChangedEvent shipStatsChangedEvent = Sandship.API().Events().obtainFreeEvent(ShipStatsChangedEvent.class);
		Sandship.API().Events().fireEvent(shipStatsChangedEvent);
	}

	@Override
	public void setShipScrewStatus(String tag, InternationalString value) {
		shipStates.getCrewStatuses().put(tag, value);
		ShipStatsChangedEvent shipStatsChangedEvent = Sandship.API().Events().obtainFreeEvent(ShipStatsChangedEvent.class);
		Sandship.API().Events().fireEvent(shipStatsChangedEvent);
	}

	@Override
	public void addShipDamageState(Tags shipPartTag, ComponentID questID) {
		// A new record is appended even if the part already has one; removeShipDamageState removes
		// one record per call.
		UserGameDataPacket.ShipDamageStateData shipDamageStateData = new UserGameDataPacket.ShipDamageStateData();
		shipDamageStateData.setQuestID(questID);
		shipDamageStateData.setShipPartTag(shipPartTag);

		shipStates.shipDamageStateData.add(shipDamageStateData);
		ShipStatsChangedEvent shipStatsChangedEvent = Sandship.API().Events().obtainFreeEvent(ShipStatsChangedEvent.class);
		Sandship.API().Events().fireEvent(shipStatsChangedEvent);
	}

	@Override
	public ShipStates getShipStatesData() {
		return shipStates;
	}

	private void toggleLightsByTagName(long tagName, boolean isEnabled, LightTransition lightTransition, float duration, float random) {
		// The instance helpers apply the static toggles to the ship's current view component.
		toggleLightsByTagName(shipEC.getViewComponent(), tagName, isEnabled, lightTransition, duration, random);
	}

	@Override
	public void toggleParticlesByTagName(long tagName, boolean isEnabled, LightTransition lightTransition, float duration, float random) {
		toggleParticlesByTagName(shipEC.getViewComponent(), tagName, isEnabled, lightTransition, duration, random);
	}

	private void toggleViewByTagName(long tagName, boolean isEnabled, LightTransition lightTransition, float duration, float random) {
		toggleViewByTagName(shipEC.getViewComponent(), tagName, isEnabled, lightTransition, duration, random);
	}

	/**
	 * All three toggles share the static tempViews buffer, so one toggle must finish before
	 * another starts, and none may run from another thread.
	 */
	public static void toggleLightsByTagName(ViewComponent viewComponent, long tagName, boolean isEnabled, LightTransition lightTransition, float duration, float random) {

		tempViews.clear();
		viewComponent.gatherAllAutoRenderableChildrenWithTagNested(tempViews, tagName);

		for(ViewComponent view : tempViews) {
			// Enabling sets the emissive alpha to 0 and makes the view visible before tweening to
			// 1, so every switch-on fades in from dark.
			if(isEnabled) {
				boolean light = view instanceof LightView;

				//enable
				view.getEmissiveAlphaContainer().x = 0f;
				view.setVisible(true);
				tweenContainer(1f, view.getEmissiveAlphaContainer(), lightTransition, duration, random);
			}else {
				boolean light = view instanceof LightView;

				// Disabling only tweens the emissive alpha to 0; the view stays visible.
				tweenContainer(0f, view.getEmissiveAlphaContainer(), lightTransition, duration, random);
			}
		}
	}

	public static void toggleParticlesByTagName(ViewComponent viewComponent, long tagName, boolean isEnabled, LightTransition lightTransition, float duration, float random) {

		tempViews.clear();
		viewComponent.gatherAllAutoRenderableChildrenWithTagNested(tempViews, tagName);

		for(ViewComponent view : tempViews) {
			if(isEnabled) {
				// Particle views restart their effect on enable. On disable they are allowed to
				// complete, so live particles finish instead of vanishing.
				if (view instanceof ParticleView) {
					((ParticleView)view).particleResource.getResource().restart();
				}

				//enable
				view.getEmissiveAlphaContainer().x = 0f;
				view.setVisible(true);
				tweenContainer(1f, view.getEmissiveAlphaContainer(), lightTransition, duration, random);
			} else {
				if (view instanceof ParticleView) {
					((ParticleView)view).particleResource.getResource().allowCompletion();
				}

				tweenContainer(0f, view.getEmissiveAlphaContainer(), lightTransition, duration, random);
			}
		}
	}

	public static void toggleViewByTagName(ViewComponent viewComponent, long tagName, boolean isEnabled, LightTransition lightTransition, float duration, float random) {

		tempViews.clear();
		viewComponent.gatherAllAutoRenderableChildrenWithTagNested(tempViews, tagName);

		for(ViewComponent view : tempViews) {
			// On enable, both the base and emissive alpha are reset to 0 and tweened to 1; on
			// disable they are tweened to 0. Each container draws its own random delay.
			if(isEnabled) {
				//enable
				view.getAlphaContainer().x = 0f;
				view.getEmissiveAlphaContainer().x = 0f;

				view.setVisible(true);
			}
			{
				tweenContainer(isEnabled ? 1f : 0f, view.getAlphaContainer(), lightTransition, duration, random);
			}

			{
				tweenContainer(isEnabled ? 1f : 0f, view.getEmissiveAlphaContainer(), lightTransition, duration, random);
			}
		}
	}

	/**
	 * Adds a linear ramp to a shake with the given parameters and clamps the result to 0..1, so a
	 * flicker wobbles while moving from start to target.
	 */
	public static ShakeInterpolation shakeInterpolation = new ShakeInterpolation(10, 4) {
		@Override
		public float apply (float a) {
			return MathUtils.clamp(super.apply(a) * 1f + Interpolation.linear.apply(a), 0f, 1f);
		}
	};

	public static void tweenContainer(float target, Vector3 vector3, LightTransition lightTransition, float duration, float random) {
		// IMMEDIATE writes (target, 0, 0), zeroing y and z too. FADE and FLICKER tween only x
		// after a random delay in [0, random), so random 0 starts at once and 1 spreads lights
		// over up to a second.
		switch(lightTransition) {
			case IMMEDIATE:
				float x = target;
				float y = 0f;

				vector3.set(x, y, 0f);
				break;
			case FADE:
				TweenManager.sequenceReturnFirst(
						TweenManager.delay(MathUtils.random(random)),
						Sandship.API().Tween().Tween(vector3, Vector3TweenController.MOVE_TO_X).target(target).duration(duration).interp(Interpolation.fade)
				).startNow();
				break;
			case FLICKER:

				TweenManager.sequenceReturnFirst(
						TweenManager.delay(MathUtils.random(random)),
						Sandship.API().Tween().Tween(vector3, Vector3TweenController.MOVE_TO_X)
								.target(target)
								.duration(duration)
								.interp(shakeInterpolation)
								.clamp(true)
				).startNow();
				break;
		}
	}

	@EventHandler
	public void onPlayerDataSyncEvent(PlayerDataSyncEvent event) {
		// we need to do this to re-set all the emissive stuff after sync event
		turnOnShipLightsAndEmissives(false);

		// After a sync, the lights are reset immediately, then every building with a puzzle
		// manager rebuilds its obstacles and reloads its puzzle, in that order.
		for (IBuildingController buildingController : getBuildingControllers()) {
			if (buildingController.hasPuzzleBuildingManager()) {
				buildingController.getPuzzleBuildingManager().initObstacles();
				buildingController.getPuzzleBuildingManager().handlePuzzleLoading();
			}
		}
	}

	@EventHandler
	public void onTimeOfDayEvent(PlanetTimeOfDayTriggerEvent event) {
		// Skip makes both transitions immediate with zero duration. Otherwise evening flickers the
		// window lights on over 1 s and morning fades them off; other time-of-day events change
		// nothing.
		LightTransition lightTransition = (event.isSkip() ? LightTransition.IMMEDIATE : LightTransition.FLICKER);
		LightTransition fadeOffTransition = (event.isSkip() ? LightTransition.IMMEDIATE : LightTransition.FADE);
		float duration = (event.isSkip() ? 0.0f : 1.0f);

		if (event.getTimeOfDayEvent() == PlanetController.MORNING_EVENT) {
			turnOffTowerWindowLights(fadeOffTransition, duration);
		} else if (event.getTimeOfDayEvent() == PlanetController.EVENING_EVENT) {
			turnOnTowerWindowLights(lightTransition, duration);
		}
	}

	@Override
	public void turnOnShipLightsAndEmissives(boolean flicker) {
		// A flickering switch-on takes 0.3 s, an instant one takes 0. Building emissives get the
		// opposite flag, true when not flickering. Engine and strong lights are not part of this
		// set.
		float duration = flicker ? 0.3f : 0.0f;
		LightTransition lightTransition = flicker ? LightTransition.FLICKER : LightTransition.IMMEDIATE;

		for (IBuildingController buildingController : getBuildingControllers()) {
			buildingController.turnOnBuildingEmissives(!flicker);
		}

		turnOnLeftLight(lightTransition, duration);
		turnOnMidLight(lightTransition, duration);
		turnOnPowerLights(lightTransition, duration);
		turnOnTowerWindowLights(lightTransition, duration);
		turnOnRightLight(lightTransition, duration);
		turnOnSubstanceHarvesters(lightTransition, duration);
		turnOnTowerSmallLight(lightTransition, duration);
		turnOnTowerHeadlight(lightTransition, duration);
	}

	@Override
	public void turnOffShipLightsAndEmissives(boolean flicker) {
		// A flickering switch-off takes 1 s. The off set also covers the engine lights and the
		// strong lights, which the on set does not touch.
		float duration = flicker ? 1.0f : 0.0f;
		LightTransition lightTransition = flicker ? LightTransition.FLICKER : LightTransition.IMMEDIATE;

		for (IBuildingController buildingController : getBuildingControllers()) {
			buildingController.turnOffBuildingEmissives(!flicker);
		}

		turnOffEngineLights(lightTransition, duration);

		turnOffLeftLight(lightTransition, duration);
		turnOffMidLight(lightTransition, duration);
		turnOffTowerWindowLights(lightTransition, duration);
		turnOffPowerLights(lightTransition, duration);
		turnOffRightLight(lightTransition, duration);
		turnOffSubstanceHarvesters(lightTransition, duration);
		turnOffTowerHeadlight(lightTransition, duration);

		turnOffStrongLights(lightTransition, duration);
	}

	@Override
	public TransportNetworkThroughput getTotalThroughput() {
		return getTotalThroughput(false);
	}

	@Override
	public TransportNetworkThroughput getTotalThroughput(boolean forceRecalculation) {
		// Rebuilds only when dirty or forced. The flag is cleared first, and the same instance is
		// refilled.
		if(recalculateThroughput || forceRecalculation) {
			recalculateThroughput = false;
			combinedThroughput.clear();
			Array<ResourceVelocityProvider> providers = new Array<>();

			// A building counts only if it has a throughput, is executing, and its throughput
			// contributes to the total.
			for (IBuildingController buildingController : buildingControllers.values()) {
				TransportNetworkThroughput throughput = buildingController.getThroughput();
				if (throughput == null) {
					continue;
				}

				if(!buildingController.isExecuting()) { //immediately ignore if the building itself is not doing anything
					continue;
				}

				if(!throughput.doesContribute()) { //skip if the throughput does not contribute to overall throughput
					continue;
				}

				for(ResourceVelocityProvider provider : throughput.getResourceVelocities()) {
					providers.add(provider);
				}
			}

			for (ResourceVelocityProvider provider : providers) {
				ComponentID resource = provider.getResource();

				float velocity = provider.getVelocity();
				float velocityPerSecondWithoutModifiers = provider.getVelocityWithoutModifiers();

				// Positive velocities are added as output rates; zero or negative ones go to input
				// rates with their sign kept, so -2 is added as an input rate of -2.
				if (velocity > 0) {
					combinedThroughput.addOutputRate(resource, velocity, velocityPerSecondWithoutModifiers);
				} else {
					combinedThroughput.addInputRate(resource, velocity, velocityPerSecondWithoutModifiers);
				}
			}
		}

		return combinedThroughput;
	}

	@Override
	public BuildingController getPuzzleManager() {
		// Returns the first controller with a puzzle manager in map iteration order, which is not
		// insertion order; null when none has one.
		for (ObjectMap.Entry<EngineComponent<BuildingModel, BuildingView>, BuildingController> entry : buildingControllers) {
			if (entry.value.hasPuzzleBuildingManager()) {
				return entry.value;
			}
		}
		return null;
	}

	@Override
	public void removeShipStatus(String tag) {
		getShipStatesData().getShipStatuses().remove(tag);
		ShipStatsChangedEvent shipStatsChangedEvent = Sandship.API().Events().obtainFreeEvent(ShipStatsChangedEvent.class);
		Sandship.API().Events().fireEvent(shipStatsChangedEvent);
	}

	@Override
	public void removeShipDamageState(Tags shipPartTag) {
		removeShipDamageStateByTag(shipPartTag);
		ShipStatsChangedEvent shipStatsChangedEvent = Sandship.API().Events().obtainFreeEvent(ShipStatsChangedEvent.class);
		Sandship.API().Events().fireEvent(shipStatsChangedEvent);

	}

	@Override
	public void addMessageBatch(Array<InternationalString> messages) {
		// Wraps the strings in a new batch and queues it at the back; the add event carries that
		// batch.
		ShipTowerMessageBatch shipTowerMessageBatch = new ShipTowerMessageBatch();
		shipTowerMessageBatch.addAll(messages);
		this.messages.add(shipTowerMessageBatch);
		ShipTowerMessageBatchAddEvent shipTowerMessageBatchAddEvent = Sandship.API().Events().obtainFreeEvent(ShipTowerMessageBatchAddEvent.class);
		shipTowerMessageBatchAddEvent.setMessageBatch(shipTowerMessageBatch);
		Sandship.API().Events().fireEvent(shipTowerMessageBatchAddEvent);
	}

	@Override
	public void addMessageBatch(ShipTowerMessageBatch messagesBatch) {
		this.messages.add(messagesBatch);
		ShipTowerMessageBatchAddEvent shipTowerMessageBatchAddEvent = Sandship.API().Events().obtainFreeEvent(ShipTowerMessageBatchAddEvent.class);
		shipTowerMessageBatchAddEvent.setMessageBatch(messagesBatch);
		Sandship.API().Events().fireEvent(shipTowerMessageBatchAddEvent);
	}

	@Override
	public Array<ShipTowerMessageBatch> getMessageBatches() {
		return this.messages;
	}

	@Override
	public void removeFirstMessageBatch() {
		// Pops the oldest batch and needs at least one queued, since libGDX removeIndex throws on
		// an empty array. It then re-enables the tower tap, and the remove event reports whether
		// any batches are left.
		ShipTowerMessageBatch messageBatchToRemove = messages.removeIndex(0);

		if(messageBatchToRemove == null) {
			logger.error("Message not found to be removed");
		}
		isCurrentlyShowingMessages = false;
		ShipTowerMessageRemoveEvent shipTowerMessageRemoveEvent = Sandship.API().Events().obtainFreeEvent(ShipTowerMessageRemoveEvent.class);

		if(this.messages.isEmpty()) {
			shipTowerMessageRemoveEvent.setNoMessagesLeft(true);
		} else {
			shipTowerMessageRemoveEvent.setNoMessagesLeft(false);
		}

		Sandship.API().Events().fireEvent(shipTowerMessageRemoveEvent);
	}

	@Override
	public boolean hasMessagesInBatch() {
		return !this.messages.isEmpty();
	}

	@Override
	public void moveBy(float velX) {
		// Shifts the ship and the environment by the same x distance without touching velocity or
		// previousPosition.
		shipEC.modelComponent.position.addX(velX);
		Sandship.API().Render().getEnvironmentRenderSystem().moveEnvironment(velX);
	}

	@Override
	public void kill() {
		// Full teardown: the controllers leave the event system and go back to the pool, and the
		// selection is cleared. Then each building's devices, network listener and entity are
		// freed, and finally the ship network listener and the ship entity.
		for(ObjectMap.Entry<EngineComponent<BuildingModel, BuildingView>, BuildingController> entry : buildingControllers) {
			if(Sandship.API().Events().isEventListenerRegistered(entry.value)) {
				Sandship.API().Events().removeEventListener(entry.value);
			}
			Sandship.API().Pools().free(entry.value);
		}
		selectedBuildingController = null;

		if(shipEC != null) {
			Array<EngineComponent<BuildingModel, BuildingView>> buildings = shipEC.modelComponent.getBuildings();

			for(EngineComponent<BuildingModel, BuildingView> building : buildings) {
				Sandship.API().Render().getBuildingRenderSystem().unregisterBuildingParticles(building);

				// Device components inside each building are freed before the building itself.
				for(EngineComponent engine : building.modelComponent.getEngineComponents()) {
					Sandship.API().Components().free(engine);
				}

				TransportNetwork transportNetwork = building.modelComponent.getTransportNetwork();
				Sandship.API().Events().removeEventListener(transportNetwork);

				Sandship.API().Components().free(building);
			}

			shipEC.modelComponent.getBuildings().clear();
			if(Sandship.API().Events().isEventListenerRegistered(shipEC.getModelComponent().getShipNetwork())) {
				Sandship.API().Events().removeEventListener(shipEC.getModelComponent().getShipNetwork());
			}
			Sandship.API().Components().free((EngineComponent)shipEC);

			shipEC = null;
		}

		// The map and the message queue are cleared even when there was no ship.
		buildingControllers.clear();
		messages.clear();
	}

	@Override
	public void killWithoutDisposingBuildings() {
		// Lighter teardown: building entities, their devices and their controllers are neither
		// freed nor unregistered. Only particles are unregistered and the ship's building list
		// emptied; the ship entity itself is still freed.
		selectedBuildingController = null;

		if(shipEC != null) {
			Array<EngineComponent<BuildingModel, BuildingView>> buildings = shipEC.modelComponent.getBuildings();

			for(EngineComponent<BuildingModel, BuildingView> building : buildings) {
				Sandship.API().Render().getBuildingRenderSystem().unregisterBuildingParticles(building);
			}

			shipEC.modelComponent.getBuildings().clear();
			if(Sandship.API().Events().isEventListenerRegistered(shipEC.getModelComponent().getShipNetwork())) {
				Sandship.API().Events().removeEventListener(shipEC.getModelComponent().getShipNetwork());
			}
			Sandship.API().Components().free((EngineComponent)shipEC);

			shipEC = null;
		}


		buildingControllers.clear();
		messages.clear();
	}

	@Override
	public void visitShip(String uid) {
		// Load-start fires and throughput checking pauses before the request goes out;
		// returnFromVisiting resumes checking.
		UserDataLoadStart startEvent = Sandship.API().Events().obtainFreeEvent(UserDataLoadStart.class);
		Sandship.API().Events().fireEvent(startEvent);

		Sandship.API().Throughput().pauseChecking();

		UserPublicDataRequestPacket publicDataPacket = new UserPublicDataRequestPacket();
		publicDataPacket.setUserID(uid);
		publicDataPacket.addListener(new HttpPacket.HttpPacketListener<UserPublicDataPacket>() {
			@Override
			public void onResponse(UserPublicDataPacket response) {
				// The HTTP response is handed to the libGDX application thread with postRunnable,
				// so all game state changes in onUserPublicDataPacket happen there.
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						onUserPublicDataPacket(response.getUserPublicData());
					}
				});
			}
		});
		HttpDispatch.getInstance().dispatch(publicDataPacket);
	}

	private void onUserPublicDataPacket(UserGameDataPacket.UserPublicData userPublicData) {
		// The visited player's data replaces the ship. Every building is then made
		// non-interactive, and its recipe provider is set up from the visited player's unlocked
		// recipes over the full recipe list.
		visiting = true;
		Sandship.API().UIController().hideUIShipVisit();

		Sandship.API().Player().initializeShipDataFromPublicData(userPublicData);

		for (IBuildingController buildingController : Sandship.API().Ship().getBuildingControllers()) {
			buildingController.disableDeviceInteractions();
			BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
			TransportNetwork transportNetwork = buildingModel.getTransportNetwork();
			transportNetwork.getRecipeProvider().init(userPublicData.getUnlockedRecipes(), Sandship.API().Player().getRecipeProvider().getAllRecipes());

			Sandship.API().UIController().UserInterface().getBuildingUIManager(buildingModel).hideShipVisit();
		}

		Sandship.API().UIController().UserInterface().getShipUI().getBuildingOptionsWidget().hide();

		Sandship.API().UIController().UserInterface().getHud().addButtonsForShipVisit();

		ResourceProgressLibrary.ResourceProgressWidget playerLevelProgressWidget = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getPlayerLevelProgressWidget();

		// The top bar shows the data's level plus one, and the experience needed for the next
		// level from that figure; a data level of 4 shows 5.
		int level = userPublicData.getLevel() + 1;
		ExperienceLevelCalculator levelCalculator = ExperienceLevelCalculator.getInstance();
		int requiredExpForLevelUp = levelCalculator.getRequiredExpForNextLevel(level);

		playerLevelProgressWidget.setResourceMaximumAmount(requiredExpForLevelUp);
		playerLevelProgressWidget.setResourceAmount(userPublicData.getExperience());
		playerLevelProgressWidget.setLevel(level);
		playerLevelProgressWidget.setLabelText(userPublicData.getUsername());

		ICameraController worldCameraController = Sandship.API().Cameras().WorldCameraController();

		// The camera snaps to the default ship view with zero duration before the load-end event.
		worldCameraController.setToDefaultShipViewConfig(0);

		UserDataLoadEnd endEvent = Sandship.API().Events().obtainFreeEvent(UserDataLoadEnd.class);
		Sandship.API().Events().fireEvent(endEvent);
	}

	@Override
	public void returnFromVisiting () {
		visiting = false;
		// kill frees the visited ship and its buildings before the player's own ship is rebuilt
		// from the player model.
		kill();

		Sandship.API().UIController().showUIShipVisit();

		Sandship.API().Player().initializeShipFromPlayerModel();

		Sandship.API().UIController().UserInterface().getHud().removeButtonsForShipVisit();

		Sandship.API().UIController().UserInterface().getShipUI().getBuildingOptionsWidget().hide();

		ResourceProgressLibrary.ResourceProgressWidget playerLevelProgressWidget = Sandship.API().UIController().UserInterface().getHud().getTopUIBar().getPlayerLevelProgressWidget();
		// The level bar goes back to the player's own level, experience and name.
		int level = Sandship.API().Player().getLevelForUI();
		ExperienceLevelCalculator levelCalculator = ExperienceLevelCalculator.getInstance();
		int requiredExpForLevelUp = levelCalculator.getRequiredExpForNextLevel(level);
		int experience = Sandship.API().Player().getExperience();
		String username = Sandship.API().Player().getUsername();

		playerLevelProgressWidget.setResourceMaximumAmount(requiredExpForLevelUp);
		playerLevelProgressWidget.setResourceAmount(experience);
		playerLevelProgressWidget.setLevel(level);
		playerLevelProgressWidget.setLabelText(username);

		// Throughput checking resumes only after the player's own ship exists again.
		Sandship.API().Throughput().resumeChecking();

		ICameraController worldCameraController = Sandship.API().Cameras().WorldCameraController();
		worldCameraController.setToDefaultShipViewConfig(0);

		ReturnFromVisitEvent returnFromVisitEvent = Sandship.API().Events().obtainFreeEvent(ReturnFromVisitEvent.class);
		Sandship.API().Events().fireEvent(returnFromVisitEvent);
	}

	@Override
	public boolean isVisiting() {
		return visiting;
	}
}
