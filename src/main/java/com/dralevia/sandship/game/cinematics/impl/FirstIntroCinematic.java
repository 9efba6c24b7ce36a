/*
 * Runs the scripted first intro of the ship and camp. reset() puts the world into a dark, stopped
 * state beside the camp. startCinematic() then runs a chain of tween sequences, where the last
 * callback of each sequence starts the next stage: cinematicStart, shipAwakening, campWakeup,
 * harveyTalk, wrapUp, then completeCinematic(). Every tween is created inside a CINEMATIC grouping
 * so that skip() can stop the whole chain by group. The canSkip flag is shared state: reset()
 * clears it, shipAwakening sets it and harveyTalk clears it again, so skip() acts only in that
 * window and then jumps lights, UI and game state straight to their final values.
 */
package com.dralevia.sandship.game.cinematics.impl;

import com.badlogic.gdx.utils.OrderedMap;
import com.badlogic.gdx.utils.Timer;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.cinematics.Cinematic;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.controllers.IShipController;
import com.dralevia.sandship.game.rendering.LightTransition;
import com.dralevia.sandship.game.ship.ShipController;
import com.dralevia.sandship.game.ui.cinematic.CinematicCredits;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.controllers.environment.WeatherUtils;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;

public class FirstIntroCinematic extends Cinematic {


	private static Logger logger = LoggerFactory.getLogger(FirstIntroCinematic.class);

	/**
	 * Credits overlay injected into the UI when the ship awakening begins; skip() hard-stops this
	 * same instance, so it must stay the one that was started.
	 */
	CinematicCredits credits = new CinematicCredits();

	/**
	 * Gate for skip(): true only from the start of shipAwakening until harveyTalk begins, so the
	 * opening camera move and everything from the dialog on cannot be skipped.
	 */
	private boolean canSkip = false;

	public FirstIntroCinematic () {
		super();
	}

	public FirstIntroCinematic (CompletionListener completionListener) {
		super(completionListener);
	}

	/**
	 * Fixes the starting state the timeline expects. The camera is on the first ship building when
	 * outside, bots are hidden, planet time is zero and the weather is locked to the BAD look with
	 * humidity 0 and temperature 30. The ship is stopped, the player is in the intro camp, and
	 * every ship and camp cabin light is off so the timeline can switch them on in stages.
	 */
	@Override
	protected void reset() {
		// Reset starting position to ensure the cinematic always starts where it is supposed to

		// showing building controller / detail for the first building on the ship
		if(Sandship.API().Game().getGameState().equals(GameState.OUTSIDE)){
			EngineComponent<BuildingModel, BuildingView> building = (EngineComponent) Sandship.API().Ship().getBuildings().first();
			Sandship.API().Cameras().setBuildingView(building);
		}

		// hide bots for extra immersion
		Sandship.API().Bots().hideAllBots(false);

		// Set Environment time
		Sandship.API().Environment().Planet().setTime(0, 0);

		// Set initial weather conditions.
		Sandship.API().Environment().Weather().setLutPackAndLockImmediately(WeatherUtils.WeatherLut.BAD, 0f);
		// These locked values stay in force until completeCinematic() unlocks them over 60
		// seconds.
		Sandship.API().Environment().Weather().setLockedHumanHumidity(0f);
		Sandship.API().Environment().Weather().setLockedHumanTemperature(30f);

		//stop the ship
		Sandship.API().Ship().stopMoving(true);

		// ensure we are in the camp before cinematic begins
		if(!Sandship.API().Player().getCampProvider().isInCamp()) {
			// toggleCabinLights below reads the current camp's view component, so the camp visit
			// has to happen before the cabin lights are switched.
			Sandship.API().Player().getCampProvider().visitCamp(ComponentIDLibrary.EngineComponents.INTROCAMPEC);
		}

		// turn off all building emissions
		Sandship.API().Ship().getBuildingControllers().first().turnOffBuildingEmissives(true);

		// turn off all ship lights or anything that is going to be off at the time
		Sandship.API().Ship().turnOffEngineLights(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOffLeftLight(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOffMidLight(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOffPowerLights(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOffRightLight(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOffSubstanceHarvesters(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOffTowerWindowLights(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOffTowerHeadlight(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOffStrongLights(LightTransition.IMMEDIATE, 0f);

		// turn off camp cabin lights
		toggleCabinLights(false, TagsLibrary.CAMP_BUILDING_1);
		toggleCabinLights(false, TagsLibrary.CAMP_BUILDING_2);
		toggleCabinLights(false, TagsLibrary.CAMP_BUILDING_3);

		// Skipping stays disabled through the opening camera move until shipAwakening() enables
		// it.
		canSkip = false;
	}


	/**
	 * After the base completion, humidity, temperature and the weather look are released from
	 * their locked intro values over 60 seconds, and the game-started audio event fires.
	 */
	@Override
	protected void completeCinematic () {
		super.completeCinematic();
		// get everything back to where it needs to be.

		//unlock weather variables
		Sandship.API().Environment().Weather().unlockHumidity(60f);
		Sandship.API().Environment().Weather().unlockTemperature(60f);
		Sandship.API().Environment().Weather().transitionToCurrent(60f);

		// A libGDX Timer re-allows LUT transitions after the same 60 seconds the unlock
		// transitions above are given.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run () {
				Sandship.API().Environment().Weather().allowLutTransition();
			}
		}, 60f);

		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.GAME_STARTED);

	}

	@Override
	protected void startCinematic () {
		logger.info("cinematic is starting in 0.5 seconds");
		// The half-second wait named in the log is the first delay of the sequence in
		// cinematicStart(), not a wait here.
		cinematicStart();
	}

	/**
	 * Opening of the timeline, counted from startCinematic(): the UI fades out over 1 s, and at
	 * 0.5 s the camera begins pulling out of the selected building. The black bars come in at 1.5
	 * s, and at 4.5 s the credits start and shipAwakening() takes over.
	 */
	private void cinematicStart () {
		// Tweens created between enableGrouping and disableGrouping are tagged CINEMATIC, which is
		// the group skip() stops. The callbacks run later, after disableGrouping, so each method
		// they call opens its own grouping.
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {


			Sandship.API().UIController().hideUI(1f, true);

			TweenManager.sequenceReturnFirst(
					TweenManager.delay(.5f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							EngineComponent<BuildingModel, BuildingView> selectedBuilding = Sandship.API().Ship().getSelectedBuildingController().getBuilding();
							Size insideSize = selectedBuilding.getModelComponent().getInsideSize();

							// hide all bots
							Sandship.API().Bots().hideAllBots(false);

							//audio
							Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.INTRO_CINEMATICS_1_STARTED);

							// The camera transition below is issued with the game in OUTSIDE
							// state, so an INSIDE state is switched over first.
							if(Sandship.API().Game().getGameState().equals(GameState.INSIDE)){
								Sandship.API().Game().setGameState(GameState.OUTSIDE, true);
							}

							float insideZoomTime = 15.000001f;
							float outsideZoomTime = 45f;
							float maxHeight = 13f;
							// Outside zoom distance is twice the building's inside height; for
							// example, a height of 6 gives 12.
							float outsideZoom = insideSize.getHeight() * 2f;
							float outsideFadeDelay = 5f;
							float outsideFadeTime = 8f;
							float outsideZoomDelay = 7f;
							Sandship.API().Cameras().transitionToOutsideBuilding(insideZoomTime, outsideZoom, outsideFadeDelay, outsideFadeTime, outsideZoomDelay, outsideZoomTime, maxHeight);
						}
					}),
					TweenManager.delay(1f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							Sandship.API().UIController().cinematicBlackBarsIn();
						}
					}),
					TweenManager.delay(3f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							Sandship.API().UIController().injectUICinematic(credits);
							credits.start();
							// Starting shipAwakening here makes its delays count from this point,
							// 4.5 s after startCinematic().
							shipAwakening();
						}
					})
			).startNow();

		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	/**
	 * Ship lights come on in stages from here: emissives and mid light at 15.8 s, left and right
	 * at 18.8 s, power lights and harvesters at 24.8 s, and tower lights at 28.8 s, when
	 * campWakeup() starts. Add 4.5 s to get the time since startCinematic().
	 */
	private void shipAwakening() {
		// Opens the skip window; everything before this point cannot be skipped.
		canSkip = true;
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			TweenManager.sequenceReturnFirst(
					TweenManager.delay(15.8f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							turnOnBuildingLights();
						}
					}),
					TweenManager.delay(3f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							shipLeftRightLightsTurnOn();
						}
					}),
					TweenManager.delay(6f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							shipBottomLightsTurnOn();
						}
					}),
					TweenManager.delay(4f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							shipCabinTurnOn();
							campWakeup();
						}
					})



			).startNow();
		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	/**
	 * Counted from the tower lights: the energy wave comes at 5.2 s, the camp cabin lights from
	 * 6.2 s and harveyTalk() at 9.2 s.
	 */
	private void campWakeup() {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			TweenManager.sequenceReturnFirst(
					TweenManager.delay(5.2f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							doTheEnergyWave();
						}
					}),
					TweenManager.delay(1f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							turnOnCampLights();
						}
					}),
					TweenManager.delay(3f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							harveyTalk();
						}
					})

			).startNow();
		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	/**
	 * Shows three speech lines after 1 s, each paired with an animation name, and hides the dialog
	 * 9 s later before handing over to wrapUp(). OrderedMap passes the lines on in insertion
	 * order.
	 */
	private void harveyTalk() {
		// Closes the skip window for the dialog and wrap-up; skip() returns without effect from
		// here on.
		canSkip = false;
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			TweenManager.sequenceReturnFirst(
					TweenManager.delay(1f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							OrderedMap<InternationalString, String> orderedMap = new OrderedMap<InternationalString, String>();
							orderedMap.put(new InternationalString(I18NKeys.CINEMATIC_FIRST_INTRO_I_STILL_KEEP_THINKING), "talk");
							orderedMap.put(new InternationalString(I18NKeys.CINEMATIC_FIRST_INTRO_WHAT_DID_I), "idle");
							orderedMap.put(new InternationalString(I18NKeys.CINEMATIC_FIRST_INTRO_THAT_HATED_ME), "idle");
							Sandship.API().UIController().UserInterface().speechDialogShow(orderedMap);
						}
					}),
					TweenManager.delay(9f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							Sandship.API().UIController().UserInterface().getSpeechDialog().setVisible(false);
							// Leaves the shared speech dialog with a 0.3 s minimum message time
							// before control passes on.
							Sandship.API().UIController().UserInterface().getSpeechDialog().setMinimumMessageTime(0.3f);
							wrapUp();
						}
					})
			).startNow();
		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	/**
	 * Final steps: bars out and building unfocused at 1 s, UI shown at 2 s, and
	 * completeCinematic() at 5 s.
	 */
	private void wrapUp() {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			TweenManager.sequenceReturnFirst(
					TweenManager.delay(1f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							Sandship.API().UIController().cinematicBlackBarsOut();
							Sandship.API().Ship().unfocusBuilding();
						}
					}),
					TweenManager.delay(1f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							Sandship.API().UIController().showUI(0.5f, true);
						}
					}),
					TweenManager.delay(3f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							completeCinematic();
						}
					})
			).startNow();
		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	/**
	 * Switches on the first building's emissives, which reset() turned off, and flickers the mid
	 * light on over 0.5 s.
	 */
	private void turnOnBuildingLights() {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			// turns all building lights on
			logger.info("building lights on");

			Sandship.API().Ship().getBuildingControllers().first().turnOnBuildingEmissives(true);
			((ShipController) Sandship.API().Ship()).turnOnMidLight(LightTransition.FLICKER, 0.5f);
		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	private void shipLeftRightLightsTurnOn() {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			// The cast to the concrete ShipController throws ClassCastException if Ship() returns
			// any other IShipController implementation.
			ShipController shipController = (ShipController) Sandship.API().Ship();
			logger.info("ship left & right lights on");
			shipController.turnOnLeftLight(LightTransition.FADE, 0.5f); // 2 l/r lights on
			shipController.turnOnRightLight(LightTransition.FADE, 0.5f);
		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	private void shipBottomLightsTurnOn() {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			ShipController shipController = (ShipController) Sandship.API().Ship();
			logger.info("ship bottom lights on");
			shipController.turnOnPowerLights(LightTransition.FLICKER, 0.5f);
			shipController.turnOnSubstanceHarvesters(LightTransition.FLICKER, 0.5f);
		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	private void shipCabinTurnOn() {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			ShipController shipController = (ShipController) Sandship.API().Ship();
			logger.info("ship cabin lights on");
			shipController.turnOnTowerWindowLights(LightTransition.FLICKER, 0.5f);
			shipController.turnOnTowerHeadlight(LightTransition.FLICKER, 0.5f);
		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	/**
	 * The warp and the camera shake start together, one second before turnOnCampLights() begins.
	 */
	private void doTheEnergyWave() {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			// begin the explosion warp and camera shaking

			logger.info("explosion warp");
			Sandship.API().Ship().initiateExplosionWarp(2000, 100);
			Sandship.API().Cameras().WorldCameraController().shake(0.7f, 3f, 0.08f);

		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	/**
	 * Camp cabins flicker on one at a time, one second apart, in building order 1, 2, 3.
	 */
	private void turnOnCampLights() {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			TweenManager.sequenceReturnFirst(
					TweenManager.delay(0f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							toggleCabinLights(true, TagsLibrary.CAMP_BUILDING_1);
						}
					}),
					TweenManager.delay(1f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							toggleCabinLights(true, TagsLibrary.CAMP_BUILDING_2);
						}
					}),
					TweenManager.delay(1f),
					TweenManager.runnable(new TweenCompletionListener() {
						@Override
						public void onTweenComplete (Tween tween) {
							toggleCabinLights(true, TagsLibrary.CAMP_BUILDING_3);
						}
					})
			).startNow();
		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	/**
	 * Switches the lights tagged buildingTag in the current camp's view with a 0.5 s flicker. The
	 * camp must be loaded, which reset() ensures before its own calls.
	 */
	private void toggleCabinLights(boolean isOn, long buildingTag) {
		TweenManager.enableGrouping(TweenManager.TweenGroup.CINEMATIC); {
			ShipController.toggleLightsByTagName(Sandship.API().Player().getCampProvider().getCampEC().getViewComponent(), buildingTag, isOn, LightTransition.FLICKER, 0.5f, 0f);
		} TweenManager.disableGrouping(); // end CINEMATIC trigger grouping
	}

	/**
	 * Acts only while canSkip is set. It stops both CINEMATIC and CAMERA tweens, so the camera
	 * pull-out is cut as well. It then sets every light on immediately, ends the credits and bars,
	 * shows the UI and completes.
	 */
	@Override
	public void skip () {
		if(!canSkip) return;

		// hide the speech dialog
		Sandship.API().UIController().UserInterface().getSpeechDialog().setVisible(false);

		// stop cinematic tweens
		TweenManager.stopTweensByGroup(TweenManager.TweenGroup.CINEMATIC);
		TweenManager.stopTweensByGroup(TweenManager.TweenGroup.CAMERA);

		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.INTRO_CINEMATICS_1_FINISHED);

		// force the right game and camera state when you skip.
		if(Sandship.API().Game().getGameState() == GameState.OUTSIDE){
			Sandship.API().Game().setGameState(GameState.INSIDE, true);
			Sandship.API().Game().setGameState(GameState.OUTSIDE, false);
		} else {
			Sandship.API().Game().setGameState(GameState.OUTSIDE, false);
		}

		//set all lights to correct state
		Sandship.API().Ship().getBuildingControllers().first().turnOnBuildingEmissives(true);
		Sandship.API().Ship().turnOnLeftLight(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOnMidLight(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOnPowerLights(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOnRightLight(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOnSubstanceHarvesters(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOnTowerWindowLights(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOnTowerHeadlight(LightTransition.IMMEDIATE, 0f);
		Sandship.API().Ship().turnOnStrongLights(LightTransition.IMMEDIATE, 0f);

		Sandship.API().Ship().turnOnTowerWindowLights(LightTransition.IMMEDIATE, 0.5f);
		Sandship.API().Ship().turnOnTowerHeadlight(LightTransition.IMMEDIATE, 0.5f);

		toggleCabinLights(true, TagsLibrary.CAMP_BUILDING_1);
		toggleCabinLights(true, TagsLibrary.CAMP_BUILDING_2);
		toggleCabinLights(true, TagsLibrary.CAMP_BUILDING_3);

		// stop the credit scripted sequence and force completion
		credits.hardStop();

		// trigger cinematic black bars out
		Sandship.API().UIController().cinematicBlackBarsOut();

		// show the ship ui
		Sandship.API().UIController().showUI(0.5f, true);

		//ensure alpha container is correct for shader material
		BuildingModel buildingModel = Sandship.API().Ship().getBuildingControllers().first().getBuilding().getModelComponent();
		buildingModel.getAlphaContainer().set(1f, 1f, 1f);

		//finishing cinematic
		completeCinematic();
	}

	@Override
	public int getID () {
		// Identifier 1 for this cinematic; IntroCinematic returns 0.
		return 1;
	}
}
