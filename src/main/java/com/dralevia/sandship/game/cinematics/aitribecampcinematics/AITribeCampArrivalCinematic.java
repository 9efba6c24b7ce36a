/*
 * Scripts the arrival at an AI tribe camp in two timed phases, built from tween sequences in the
 * CINEMATIC group. startCinematic hides the UI and the camp, locks time and weather, and runs a
 * series of camera shots that ends with onFrameEvent following the ship each frame.
 * startArrivalSequence, called separately, pans away, places and reveals the camp, and then
 * completes. skip jumps straight to the end state while canSkip is set. The ship and camp
 * controller are assigned only by the constructor that takes a listener.
 */
package com.dralevia.sandship.game.cinematics.aitribecampcinematics;

import static com.dralevia.tween.TweenManager.delay;
import static com.dralevia.tween.TweenManager.disableGrouping;
import static com.dralevia.tween.TweenManager.enableGrouping;
import static com.dralevia.tween.TweenManager.runnable;
import static com.dralevia.tween.TweenManager.sequenceReturnFirst;
import static com.dralevia.tween.TweenManager.stopTweensByGroup;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.camp.AITribeCampController;
import com.dralevia.sandship.game.cinematics.Cinematic;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.AITribeCampView;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.controllers.environment.WeatherUtils;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.game.FrameEvent;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.TweenManager;

public class AITribeCampArrivalCinematic extends Cinematic implements EventListener {
	private Tween cameraZoomTween;
	private EngineComponent<ShipModel, ShipView> ship;
	/**
	 * Set when the close-up shot finishes. While it is true, every FrameEvent repositions the
	 * camera on the ship. startArrivalSequence clears it.
	 */
	private boolean followingShip;
	/**
	 * Gates skip. It becomes true at the 3.5 s mark of startCinematic, false again at 25 s, and
	 * true once more when startArrivalSequence runs.
	 */
	private boolean canSkip;
	private EngineComponent<? extends CampModel, ? extends CampView> campEC;
	private AITribeCampController campController;

	public AITribeCampArrivalCinematic (CompletionListener completionListener, AITribeCampController campController) {
		super(completionListener);
		canSkip = false;
		ship = Sandship.API().Ship().getShip();
		this.campController = campController;
		Sandship.API().Events().registerEventListener(this);
	}

	public AITribeCampArrivalCinematic () {
		canSkip = false;
	}

	@Override
	protected void reset () {
		Sandship.API().UIController().Dialogs().hideCurrent();
		canSkip = false;
	}

	@Override
	protected void completeCinematic () {
		// The base completion runs first, so the completion callback and CinematicCompleteEvent
		// fire before touch, camera and HUD are restored below.
		super.completeCinematic();

		Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
		Sandship.API().Constraints().setHighlightingDisabled(false);

		Sandship.API().Cameras().WorldCameraController().setEnabled(true);

		Sandship.API().UIController().cinematicBlackBarsOut();

		Sandship.API().UIController().UserInterface().getHud().getRightPanel().hide();
		Sandship.API().UIController().UserInterface().getHud().getLeftPanel().hide(false);
		Sandship.API().UIController().showUI(0.5f, true);
	}


	@Override
	protected void startCinematic () {
		// Hide UI and constrain space touch

		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);

		if (Sandship.API().Game().getGameState().equals(GameState.INSIDE)) {
			Sandship.API().Game().setGameState(GameState.OUTSIDE);
		}

		Sandship.API().UIController().hideUI(0.5f, true);

		campEC = Sandship.API().Player().getCampProvider().getCampEC();

		// The camp and its three crew skeletons stay hidden until startArrivalSequence or skip
		// makes the camp view visible again.
		campEC.getViewComponent().setVisible(false);

		AITribeCampView campView = (AITribeCampView)campEC.getViewComponent();

		campView.getBruiserSkeleton().setVisible(false);
		campView.getScoutSkeleton().setVisible(false);
		campView.getMechanicSkeleton().setVisible(false);

		// Tweens created before disableGrouping join the CINEMATIC group, which lets skip stop
		// both sequences below.
		enableGrouping(TweenManager.TweenGroup.CINEMATIC);

		Tween gameBrightnessTo = Sandship.API().Render().gameBrightnessTo(1, 0);

		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.AI_TRIBE_CINEMATICS_STARTED);

		gameBrightnessTo.startNow();

		// Runs in parallel with the next sequence. At 25 s, just after the follow begins at 23.5
		// s, it closes the skip window and sends harveyStartTalking.
		sequenceReturnFirst(delay(25.0f), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				canSkip = false;
				sendXMLEvent("harveyStartTalking");
			}
		})).startNow();

		// Shot timeline measured from start: far shot at 3.5 s, cow moment at 11.5 s, wheel
		// close-up at 19.5 s, ship follow at 23.5 s.
		sequenceReturnFirst(delay(3.5f), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
				Sandship.API().Constraints().setHighlightingDisabled(true);

				Sandship.API().Cameras().WorldCameraController().setEnabled(false);
				Sandship.API().Cameras().WorldCameraController().setCentralizing(false);

				Sandship.API().Environment().Planet().setTime(24, 0);
				Sandship.API().Environment().Planet().setTimeLocked(true);

				Sandship.API().Environment().Weather().setLockedHumanHumidity(0);
				Sandship.API().Environment().Weather().setLockedHumanTemperature(30);
				Sandship.API().Environment().Weather().setLutPackAndLockImmediately(WeatherUtils.WeatherLut.GOOD, 0);

				canSkip = true;

				Tween gameBrightnessTo = Sandship.API().Render().gameBrightnessTo(4, 1);
				gameBrightnessTo.startNow();

				Sandship.API().UIController().cinematicBlackBarsIn();

				Sandship.API().Ship().unfocusBuilding();

				shipFarShot(8);
			}
		}), delay(8.0f), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				cowMoment(8.0f);
			}
		}), delay(8.0f), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				shipTrackCloseUpShot(4);
			}
		}), delay(4), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				followingShip = true;
			}
		})).startNow();

		disableGrouping();
	}

	@EventHandler
	public void onFrameEvent (FrameEvent frameEvent) {
		// Scale is 90% of a quarter of the ship width, and the camera x is shifted by half the
		// scaled viewport width minus (ship width + 3). Example: ship width 20 and viewport width
		// 10 give scale 4.5, x = shipX - (22.5 - 23) = shipX + 0.5, and y = shipY + 8.1.
		if (followingShip) {
			final float cameraWidth = Sandship.API().Cameras().WorldCameraController().getCamera().viewportWidth;
			final float shipWidth = ship.getModelComponent().getSize().getWidth();
			final float shipCenterX = ship.getModelComponent().getPosition().getX();
			final float shipCenterY = ship.getModelComponent().getPosition().getY();
			final float scale = (ship.getModelComponent().getSize().getWidth() / 4.0f) * 0.90f;

			Sandship.API().Cameras().WorldCameraController()
				.setCameraParameters(shipCenterX - (((cameraWidth * scale) / 2.0f) - (shipWidth + 3.0f)), shipCenterY + (1.8f * scale),
					scale);
		}
	}

	/**
	 * Snaps the camera at scale 0.25 to one unit above the front-right wheel skeleton. The
	 * duration argument is not read; the 4 s sequence delay holds the shot instead.
	 */
	private void shipTrackCloseUpShot (float duration) {
		final float wheelPositionX = ship.getViewComponent().getFrontRightWheelSkeleton().getTransform().getPosition().getX();
		final float wheelPositionY = ship.getViewComponent()
			.getFrontRightWheelSkeleton()
			.getTransform()
			.getPosition()
			.getY();

		Sandship.API().Cameras().WorldCameraController().setCameraParameters(wheelPositionX, wheelPositionY + 1f, 0.25f);
	}

	/**
	 * Snaps to 10 units right of the ship at half its height and scale 3, then moves over duration
	 * seconds down to y 0 while the scale grows to 3.6.
	 */
	private void shipFarShot (float duration) {
		float centerX = ship.getModelComponent().getPosition().getX();
		float offset = 10f;
		Sandship.API().Cameras().WorldCameraController()
			.setCameraParameters(centerX + offset, ship.getModelComponent().getSize().getHeight() / 2, 3f);
		Sandship.API().Cameras().WorldCameraController().moveToTarget(centerX + offset, 0, 3.6f, duration);
	}

	private void cowMoment (float duration) {
		float centerX = ship.getModelComponent().getPosition().getX();

		// Chooses the scale that fits the ship height plus 5 into the viewport height. For
		// example, height 7 in a viewport 6 high gives 2.0.
		float scaleToAchieveHeightTarget = (ship.getModelComponent().getSize().getHeight() + 5f) / Sandship.API().Cameras().WorldCameraController().getCamera().viewportHeight;

		Sandship.API().Cameras().WorldCameraController().moveToTarget(centerX + 6.5f, 2, scaleToAchieveHeightTarget, 0.2f);

		// The cyclone start is grouped as CINEMATIC, so skip cancels it if skip comes within the
		// 0.4 s delay.
		enableGrouping(TweenManager.TweenGroup.CINEMATIC);
		sequenceReturnFirst(delay(0.4f), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				Sandship.API().Render().getSkyEnvironmentRenderSystem().startEchoicCyclon();
			}
		})).startNow();
		disableGrouping();
	}

	/**
	 * Second phase, invoked from outside this class. It starts the outro audio and pans 10 units
	 * right over 10 s, keeping the current camera y and zoom (zoomData.z).
	 */
	public void startArrivalSequence () {
		canSkip = true;
		followingShip = false;
		float centerX = ship.getModelComponent().getPosition().getX();
		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.AI_TRIBE_CINEMATICS_OUTRO);

		Vector3 zoomData = Sandship.API().Cameras().WorldCameraController().getZoomData();
		Camera camera = Sandship.API().Cameras().WorldCameraController().getCamera();
		Sandship.API().Cameras().WorldCameraController().moveToTarget(centerX + 10, camera.position.y, zoomData.z, 10);

		enableGrouping(TweenManager.TweenGroup.CINEMATIC);
		// Timeline from this call: at 10 s camera control returns and the camp is moved to 13.5
		// units past the ship's right edge. At 15 s the cyclone completes, the camp shows and the
		// 14 s zoom starts. Reveal audio plays at 33 s and completion follows at 35 s.
		sequenceReturnFirst(delay(10), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				Sandship.API().Cameras().WorldCameraController().setEnabled(true);
				Sandship.API().Cameras().WorldCameraController().setCentralizing(true);

				float centerX = ship.getModelComponent().getPosition().getX();
				((CampModel) campEC.getModelComponent()).getPosition()
					.setX(centerX + ship.getModelComponent().getSize().getWidth() + 13.5f);
			}
		}), delay(5), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				Sandship.API().Render().getSkyEnvironmentRenderSystem().completeEchoCyclon();
				((CampView) campEC.getViewComponent()).setVisible(true);
				startZoomingInToCampWithDelay(3, 14);
			}
		}), delay(18f), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween tween) {
				Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.AI_TRIBE_CINEMATICS_REVEAL_FINISHED);
			}
		}), delay(2f), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				completeCinematic();
				sendXMLEvent("harveySeesSachron");
			}
		})).startNow();
		disableGrouping();

	}

	/**
	 * Disables the camera controller again, then moves over duration seconds to ship x + width +
	 * 13, half a unit short of where the camp was placed. The scale fits the ship height plus 1.
	 * The delay argument is not read.
	 */
	private void startZoomingInToCampWithDelay (float delay, float duration) {
		Sandship.API().Cameras().WorldCameraController().setEnabled(false);
		Sandship.API().Cameras().WorldCameraController().setCentralizing(false);

		float centerX = ship.getModelComponent().getPosition().getX();
		float scaleToAchieveHeightTarget = (ship.getModelComponent().getSize().getHeight() + 1f) / Sandship.API().Cameras().WorldCameraController().getCamera().viewportHeight;
		Sandship.API().Cameras().WorldCameraController()
			.moveToTarget(centerX + 13.0f + ship.getModelComponent().getSize().getWidth(),
				ship.getModelComponent().getSize().getHeight() / 2, scaleToAchieveHeightTarget, duration);

	}

	@Override
	public void skip () {
		// Ignored outside the skip window, such as the first 3.5 s, or after the 25 s mark until
		// startArrivalSequence runs.
		if (!canSkip) {
			return;
		}
		// Stopping the CINEMATIC and CAMERA groups cancels pending shots, the cyclone start and
		// the sequence's own completion step, so that step cannot also call completeCinematic.
		stopTweensByGroup(TweenManager.TweenGroup.CINEMATIC);
		stopTweensByGroup(TweenManager.TweenGroup.CAMERA);

		Sandship.API().Cameras().WorldCameraController().setEnabled(false);
		Sandship.API().Cameras().WorldCameraController().setCentralizing(false);

		Sandship.API().Render().getSkyEnvironmentRenderSystem().killEchoCyclon();

		// Snaps with duration 0 to 5.5 units past the ship's right edge. That is two units beyond
		// the camp, which is placed below at 3.5 units past the same edge.
		float centerX = ship.getModelComponent().getPosition().getX();
		float scaleToAchieveHeightTarget = (ship.getModelComponent().getSize().getHeight() + 1f) / Sandship.API().Cameras().WorldCameraController().getCamera().viewportHeight;
		Sandship.API().Cameras().WorldCameraController()
			.moveToTarget(centerX + ship.getModelComponent().getSize().getWidth() + 5.50f,
				ship.getModelComponent().getSize().getHeight() / 2, scaleToAchieveHeightTarget, 0f);

		this.campEC.getViewComponent().setVisible(true);
		this.campEC.getModelComponent().getPosition().setX(
			Sandship.API().Ship().getShip().getModelComponent().getPosition().getX() + Sandship.API().Ship().getShip().getModelComponent().getSize().getWidth() + 3.5f);

		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.AI_TRIBE_CINEMATICS_SKIPPED);

		completeCinematic();
		// Sends the same named event as the normal ending at 35 s of startArrivalSequence.
		sendXMLEvent("harveySeesSachron");

	}

	@Override
	public int getID () {
		return 3;
	}
}
