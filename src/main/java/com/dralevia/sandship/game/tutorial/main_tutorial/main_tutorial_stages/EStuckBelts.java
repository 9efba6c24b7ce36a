/*
 * Runs the fifth stage, which turns highlighting off and marks a 3 by 1 strip at (0, 7) with a
 * square highlight while one speech message plays, with textDelay() returning 3. clean() removes
 * the constraint that highlights() enables. catchupState() restores the view for this point: the
 * first building selected and stopped, the inside game state, the shared camera rectangle, hidden
 * content and top bar, and the building's interaction toolbar shown.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.BuildingSpaceRectConstraint;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.ConstraintHighlight;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class EStuckBelts extends TutorialStage {

	Constraint buildingPlacementConstraint;

	public EStuckBelts (MainTutorial tutorial, int tutorialStageId) {
		super(tutorial, tutorialStageId);

	}

	@Override
	protected void texts () {
		speechDialog.setFacingRight(true);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_E_STUCK_BELTS), "disappointed", 2);
		speechDialog.setAutoPool(false);
	}

	@Override
	protected void highlights () {
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		// Unlike the synthesizer and exporter stages, this passes true, so highlighting is
		// disabled while the constraint is enabled.
		Sandship.API().Constraints().setHighlightingDisabled(true);
		buildingPlacementConstraint = new BuildingSpaceRectConstraint();
		Position position = new Position(0 , 7);
		Size size = new Size(3, 1);
		ConstraintHighlight.BuildingConstraintHighlight highlight =
			new ConstraintHighlight.BuildingConstraintHighlight(tutorial.getSquareDrawable(), position, size, 1f);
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
		// Stops execution right after selecting, since the first-start stage ends by starting the
		// building.
		Sandship.API().Ship().getSelectedBuildingController().stopExecution();
		Sandship.API().Game().setGameState(GameState.INSIDE);
		Sandship.API().Cameras().BuildingCameraController().setToShowRectangle(0, 8, 4, 9, 1f);
		Sandship.API().UIController().UserInterface().getVisibilityController().hideContent();
		Sandship.API().UIController().UserInterface().getHud().getTopUIBar().setVisible(false);
		// Shows the toolbar that the first-start stage hides in highlights() and shows again in
		// clean(), so entering here matches that end state.
		Sandship.API().UIController().UserInterface().getBuildingUIManager(
			Sandship.API().Ship().getSelectedBuildingController().getBuilding().modelComponent)
			.getInteractionToolbar()
			.showToolbar();
	}

	@Override
	public float textDelay () {
		return 3;
	}
}
