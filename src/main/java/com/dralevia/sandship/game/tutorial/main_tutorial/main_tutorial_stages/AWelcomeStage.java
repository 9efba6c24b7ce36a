/*
 * Runs the opening stage of the main tutorial. highlights() selects the ship's first building,
 * switches to the inside game state, moves the camera and hides the UI, while texts() queues five
 * speech messages. When the third message completes, its listener outlines an 8 by 9 area with a
 * square highlight, loads the stage blueprint into the selected building, animates it in and posts
 * a sound event. clean() undoes that work, stops the building and resets the camera to the
 * rectangle highlights() uses, so later stages start from that view.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.BuildingSpaceRectConstraint;
import com.dralevia.sandship.game.contraints.ConstraintHighlight;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.runtime.audio.WwiseCatalogue;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.MainTutorialStages;

public class AWelcomeStage extends TutorialStage {

	/**
	 * Stays null until the third message completes, which is why clean() checks it before removing
	 * it.
	 */
	private BuildingSpaceRectConstraint blueprintConstraint;

	public AWelcomeStage(MainTutorial tutorial, int tutorialStageId) {
		super(tutorial, tutorialStageId);

	}

	@Override
	protected void texts () {

		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_A_WELCOME_STAGE_A_ARE_YOU_REAL),
			"animation-with-fingers", 1);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_A_WELCOME_STAGE_B_SORRY_ABOUT_THIS),
			"head-shaking-hands", 2);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_A_WELCOME_STAGE_C_THIS_FACTORY_IS_MESS),
			"talk", 2, new CompleteListener() {
				@Override
				public void onComplete () {
					// Creating the constraint inside this listener ties the outline to the
					// dialogue, so it appears only once the third message completes.
					blueprintConstraint = new BuildingSpaceRectConstraint();
					Position position = new Position(0 , 0);
					Size size = new Size(8, 9);
					ConstraintHighlight.BuildingConstraintHighlight highlight =
						new ConstraintHighlight.BuildingConstraintHighlight(tutorial.getSquareDrawable(), position, size,
							1f);
					blueprintConstraint.getHighlights().add(highlight);
					Sandship.API().Constraints().enableArea(blueprintConstraint);

					Sandship.API().Cameras().BuildingCameraController().setToShowRectangle(0, 8, -1, 9, 2f);
					// Loads into whichever building is selected when the message completes;
					// highlights() selects the ship's first building, and the file is the first
					// entry of the stage blueprint map.
					Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(
						Sandship.API().Ship().getSelectedBuildingController(), Gdx.files.internal(MainTutorialStages.STAGE_BLUEPRINT_MAP.get(0)));
					Sandship.API().Blueprints().getRenderController().animateIn(true);
					Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.TUTORIAL_HOLOGRAPHIC_PRODUCTION_SHOW);
				}
			});
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_A_WELCOME_STAGE_D_IT_PRODUCED_SO_MUCH),
			2);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_A_WELCOME_STAGE_E_I_CAN_SHOW_YOU),
			1);
		speechDialog.setFacingRight(false);

	}

	@Override
	protected void arrows () {

	}

	@Override
	protected void highlights () {
		// Selecting the first building comes before the state and camera changes, so later calls
		// on the selected building controller, such as the blueprint load and stopExecution() in
		// clean(), act on it.
		Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());

		Sandship.API().Game().setGameState(GameState.INSIDE, true);
		Sandship.API().Cameras().BuildingCameraController().setToShowRectangle(0, 8, 4, 9, 1f);
		Sandship.API().UIController().UserInterface().getVisibilityController().hideContent();

		Sandship.API().Cameras().transitionToInsideBuildingWithTargetRect(0, 0.1f, 0, 0, 0, 0, 0, 8, 4, 9);

		// Turns off touch on all building space but keeps highlighting on, so the outline added
		// later is drawn.
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		Sandship.API().Constraints().setHighlightingDisabled(false);
		addNextMessageListener();

	}

	/**
	 * Nothing to restore here: highlights() itself selects the building and sets the game state,
	 * camera and hidden UI that later stages rebuild in their own catchupState().
	 */
	@Override
	protected void catchupState () {

	}

	@Override
	public void clean () {
		super.clean();
		if (blueprintConstraint != null) {
			Sandship.API().Constraints().removeConstraint(blueprintConstraint);
		}

		// The hide event and the blueprint animate-out run even if the third message never
		// completed.
		Sandship.API().Audio().postGlobalEvent(WwiseCatalogue.EVENTS.TUTORIAL_HOLOGRAPHIC_PRODUCTION_HIDE);
		Sandship.API().Blueprints().getRenderController().animateOut(0.2f);
		Sandship.API().Cameras().BuildingCameraController().setToShowRectangle(0, 8, 4, 9, 1f);
		Sandship.API().Ship().getSelectedBuildingController().stopExecution();
	}

	@Override
	public float textDelay () {
		return 1f;
	}
}
