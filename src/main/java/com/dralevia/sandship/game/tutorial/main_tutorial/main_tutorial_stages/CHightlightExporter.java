/*
 * Runs the third tutorial stage, built like the synthesizer stage, but the dialog faces left and
 * the circle highlight covers a 3 by 3 area at (6, 6). highlights() enables the constraint and a
 * next-message listener, clean() removes the constraint, and catchupState() repeats the building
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

public class CHightlightExporter extends TutorialStage {

	/**
	 * Assigned in highlights(); clean() removes it, so the constraint is expected to exist by
	 * then.
	 */
	Constraint buildingPlacementConstraint;

	public CHightlightExporter (MainTutorial tutorial, int tutorialStageId) {
		super(tutorial, tutorialStageId);

	}

	@Override
	protected void texts () {
		speechDialog.setFacingRight(false);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_C_HIGHLIGHT_EXPORTER), "talk", 2);
		speechDialog.setAutoPool(false);
	}

	@Override
	protected void highlights () {
		// Unlike the synthesizer stage, this does not stop the selected building, so its state is
		// left as the previous stage left it.
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		Sandship.API().Constraints().setHighlightingDisabled(false);
		buildingPlacementConstraint = new BuildingSpaceRectConstraint();
		Position position = new Position(6 , 6);
		Size size = new Size(3, 3);
		ConstraintHighlight.BuildingConstraintHighlight highlight =
			new ConstraintHighlight.BuildingConstraintHighlight(tutorial.getCircleDrawable(), position, size, 1f);
		buildingPlacementConstraint.getHighlights().add(highlight);
		Sandship.API().Constraints().enableArea(buildingPlacementConstraint);
		addNextMessageListener();
	}

	@Override
	protected void arrows () {

	}

	@Override
	public void clean () {
		super.clean();
		Sandship.API().Constraints().removeConstraint(buildingPlacementConstraint);
	}

	@Override
	protected void catchupState () {
		Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
		Sandship.API().Game().setGameState(GameState.INSIDE);
		Sandship.API().Cameras().BuildingCameraController().setToShowRectangle(0, 8, 4, 9, 1f);
		Sandship.API().UIController().UserInterface().getVisibilityController().hideContent();
	}
}
