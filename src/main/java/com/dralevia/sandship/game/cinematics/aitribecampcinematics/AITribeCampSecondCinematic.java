/*
 * Scripts the follow-up scene at the AI tribe camp. startCinematic hides the UI and locks input
 * and camera, and after 2.8 s drops in the bruiser and fires bruiserArrivalSpeech.
 * scoutAndMechanicAppearance, explodeMechanic and conclude are public steps triggered from
 * outside. conclude restores the UI, input and camera. Both constructors look up the ship and
 * camp, and they require the camp view to be an AITribeCampView.
 */
package com.dralevia.sandship.game.cinematics.aitribecampcinematics;

import static com.dralevia.tween.TweenManager.delay;
import static com.dralevia.tween.TweenManager.runnable;
import static com.dralevia.tween.TweenManager.sequenceReturnFirst;

import com.badlogic.gdx.math.Interpolation;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.cinematics.Cinematic;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.ships.ShipModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.SkeletonView;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.AITribeCampView;
import com.dralevia.sandship.runtime.components.viewcomponents.camps.CampView;
import com.dralevia.sandship.runtime.components.viewcomponents.ships.ShipView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.camp.CampCustomEvent;
import com.dralevia.tween.Tween;
import com.dralevia.tween.TweenCompletionListener;
import com.dralevia.tween.controllers.PositionTweenController;

public class AITribeCampSecondCinematic extends Cinematic implements EventListener {
	private SkeletonView mechanicSkeleton;
	private EngineComponent<ShipModel, ShipView> ship;
	private EngineComponent<? extends CampModel, ? extends CampView> campEC;
	private AITribeCampView campView;
	private SkeletonView scoutSkeleton;

	public AITribeCampSecondCinematic (CompletionListener completionListener) {
		super(completionListener);
		ship = Sandship.API().Ship().getShip();
		campEC = Sandship.API().Player().getCampProvider().getCampEC();
		campView = (AITribeCampView)campEC.getViewComponent();
	}

	public AITribeCampSecondCinematic () {
		ship = Sandship.API().Ship().getShip();
		campEC = Sandship.API().Player().getCampProvider().getCampEC();
		campView = (AITribeCampView)campEC.getViewComponent();
	}

	@Override
	protected void reset () {
		Sandship.API().UIController().Dialogs().hideCurrent();
		if (Sandship.API().Game().getGameState().equals(GameState.INSIDE)) {
			Sandship.API().Game().setGameState(GameState.OUTSIDE);
		}
	}

	@Override
	protected void completeCinematic () {
		super.completeCinematic();
		Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
		Sandship.API().Constraints().setHighlightingDisabled(false);
	}

	@Override
	protected void startCinematic () {
		Sandship.API().UIController().hideUI(1f, true);

		Sandship.API().UIController().cinematicBlackBarsIn();

		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		Sandship.API().Constraints().setHighlightingDisabled(true);

		Sandship.API().Cameras().WorldCameraController().setEnabled(false);
		Sandship.API().Cameras().WorldCameraController().setCentralizing(false);

		// These tweens are not put in a group, so nothing in this class stops them. After 1.3 s
		// the camera moves over 2 s to 4.3 units past the ship's right edge and 0.3 below half its
		// height, at scale 0.5. The bruiser appears 1.5 s after that.
		sequenceReturnFirst(delay(1.3f), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				float centerX = ship.getModelComponent().getPosition().getX();
				Sandship.API().Cameras().WorldCameraController()
					.moveToTarget(centerX + ship.getModelComponent().getSize().getWidth() + 4.3f,
						ship.getModelComponent().getSize().getHeight() / 2 - 0.30f, 0.5f, 2);
			}
		}), delay(1.5f), runnable(new TweenCompletionListener() {
			@Override
			public void onTweenComplete (Tween e) {
				bruiserJump();

				sendXMLEvent("bruiserArrivalSpeech");
			}
		})).startNow();
	}

	private void bruiserJump () {
		campView.getBruiserSkeleton().setVisible(true);
		campView.getBruiserSkeleton().setAnimation("down-jump-pointing-start", false, false);
		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.BRUISER_APPEAR);
	}

	/**
	 * Requires scoutAndMechanicAppearance to have run first, because that method assigns
	 * mechanicSkeleton. The looping explode-idle is queued to follow the one-shot explode.
	 */
	public void explodeMechanic () {
		mechanicSkeleton.setAnimation("explode", false, false);
		mechanicSkeleton.addAnimation("explode-idle", true);
		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.MECHANIC_EXPLODE);
	}

	public void scoutAndMechanicAppearance () {

		// Each figure starts two units from its place, the scout at offset (2, -2) and the
		// mechanic at (2, 2), then eases to offset (0, 0) over 2.5 s with fade interpolation.
		this.scoutSkeleton = campView.getScoutSkeleton();
		this.scoutSkeleton.setVisible(true);
		this.scoutSkeleton.getOffset().setY(-2f);
		this.scoutSkeleton.getOffset().setX(+2f);
		this.scoutSkeleton.setAnimation("up-walking", true, false);

		final Tween scoutTween = Sandship.API()
			.Tween()
			.Tween(scoutSkeleton.getOffset(), PositionTweenController.MOVE_TO_XY)
			.duration(2.5f)
			.interp(Interpolation.fade)
			.target(0, 0)
			.completion(new TweenCompletionListener<Position>() {
				@Override
				public void onTweenComplete (Tween<Position> e) {
					scoutSkeleton.setAnimation("up-idle", true, false);
				}
			});

		// Started through the tween API, while the mechanic tween below uses startNow. Both last
		// 2.5 s, so the two figures arrive together.
		Sandship.API().Tween().startTweenNow(scoutTween);

		this.mechanicSkeleton = campView.getMechanicSkeleton();
		this.mechanicSkeleton.setVisible(true);
		this.mechanicSkeleton.getOffset().setY(2f);
		this.mechanicSkeleton.getOffset().setX(2f);
		this.mechanicSkeleton.setAnimation("walk", true, false);

		final Tween tween = Sandship.API()
			.Tween()
			.Tween(mechanicSkeleton.getOffset(), PositionTweenController.MOVE_TO_XY)
			.duration(2.5f)
			.interp(Interpolation.fade)
			.target(0, 0)
			.completion(new TweenCompletionListener<Position>() {
				// The mechanic's arrival also puts the bruiser into its idle animation and fires
				// the meeting event directly. It is the same kind of CampCustomEvent that
				// sendXMLEvent builds.
				@Override
				public void onTweenComplete (Tween<Position> e) {
					mechanicSkeleton.setAnimation("idle", true, false);
					campView.getBruiserSkeleton().setAnimation("down-idle", true, false);

					CampCustomEvent campCustomEvent = Sandship.API().Events().obtainFreeEvent(CampCustomEvent.class);
					campCustomEvent.set("AITribeCampCinematicMeetingMechanicEvent");
					Sandship.API().Events().fireEvent(campCustomEvent);

				}
			});

		tween.startNow();
	}

	/**
	 * Restores the UI, black bars, input and camera control. It then eases the camera over 2 s to
	 * the same point as the opening shot, at scale 0.7 instead of 0.5.
	 */
	public void conclude () {

		Sandship.API().UIController().showUI(1f, true);


		Sandship.API().UIController().cinematicBlackBarsOut();

		Sandship.API().Constraints().setAllSpaceTouchEnabled(true);
		Sandship.API().Constraints().setHighlightingDisabled(false);

		Sandship.API().Cameras().WorldCameraController().setEnabled(true);
		Sandship.API().Cameras().WorldCameraController().setCentralizing(true);

		float centerX = ship.getModelComponent().getPosition().getX();
		Sandship.API().Cameras().WorldCameraController()
			.moveToTarget(centerX + ship.getModelComponent().getSize().getWidth() + 4.3f,
				ship.getModelComponent().getSize().getHeight() / 2 - 0.30f, 0.70f, 2);

	}

	@Override
	public int getID () {
		return 4;
	}

	@Override
	public void skip () {

	}
}
