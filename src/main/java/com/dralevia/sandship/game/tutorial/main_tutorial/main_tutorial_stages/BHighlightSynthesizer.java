/*
 * Runs the second tutorial stage, which marks a 3 by 3 area at (-1, 6) of the selected building
 * with a circle highlight while one speech message plays. highlights() stops the building, turns
 * off touch on all building space and enables the constraint; clean() removes that same
 * constraint, so it relies on highlights() having run first. catchupState() repeats the building
 * selection, inside game state, camera rectangle and hidden UI that the welcome stage sets.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.BuildingSpaceRectConstraint;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.ConstraintHighlight;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class BHighlightSynthesizer extends TutorialStage {

	/**
	 * Holds the one constraint this stage enables; set in highlights() and removed in clean().
	 */
	Constraint buildingPlacementConstraint;

	public BHighlightSynthesizer (MainTutorial tutorial, int tutorialStageId) {
		super(tutorial, tutorialStageId);

	}

	@Override
	protected void texts () {
		speechDialog.setFacingRight(true);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_B_HIGHLIGHT_SYNTHESIZER), "showing", 2);
		speechDialog.setAutoPool(false);
	}

	@Override
	protected void highlights () {

		// Stops the selected building first, so anything the welcome stage started is halted
		// before the area is highlighted.
		Sandship.API().Ship().getSelectedBuildingController().stopExecution();
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		Sandship.API().Constraints().setHighlightingDisabled(false);
		buildingPlacementConstraint = new BuildingSpaceRectConstraint();
		Position position = new Position(-1 , 6);
		Size size = new Size(3, 3);
		ConstraintHighlight.BuildingConstraintHighlight highlight =
			new ConstraintHighlight.BuildingConstraintHighlight(tutorial.getCircleDrawable(), position, size, 1f);
		buildingPlacementConstraint.getHighlights().add(highlight);
		Sandship.API().Constraints().enableArea(buildingPlacementConstraint);
		addNextMessageListener();
	}

	@Override
	public void clean () {
		super.clean();
		Sandship.API().Constraints().removeConstraint(buildingPlacementConstraint);

	}

	@Override
	protected void catchupState () {

		Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
		// Uses the one-argument setGameState, unlike the welcome stage's highlights(), which
		// passes an extra true.
		Sandship.API().Game().setGameState(GameState.INSIDE);
		Sandship.API().Cameras().BuildingCameraController().setToShowRectangle(0, 8, 4, 9, 1f);
		Sandship.API().UIController().UserInterface().getVisibilityController().hideContent();

	}

	@Override
	protected void arrows () {

	}
}
