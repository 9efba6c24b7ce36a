/*
 * Runs the fourth stage, which waits for the player to start the selected building with its
 * execute button. highlights() asks the UI to show the building UI, and once that action runs, it
 * reveals the arrow and the speech dialog, both hidden until then. It also hides the interaction
 * toolbar and enables a constraint with a circle highlight on the execute button. arrows() builds
 * the arrow, so it must have run before the show action fires. onBuildingStart() advances the
 * tutorial when execution starts, and clean() shows the toolbar again.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.ConstraintHighlight;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.tutorial.main_tutorial.MainTutorial;
import com.dralevia.sandship.game.ui.BuildingUIManager;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.refactored.interaction.BuildingInteractionToolbar;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class DFirstStart extends TutorialStage {

	/**
	 * Created in arrows() and made visible by the runnable that highlights() queues.
	 */
	private ArrowGuide arrowGuide;

	/**
	 * Removed in onBuildingStart(), not in clean().
	 */
	Constraint uiConstraint;

	private BaseButton executeButton;

	/**
	 * Kept so clean() can show again the toolbar that highlights() hides.
	 */
	private BuildingInteractionToolbar interactionToolbar;

	public DFirstStart (MainTutorial tutorial, int tutorialStageId) {
		super(tutorial, tutorialStageId);

	}

	@Override
	protected void texts () {
		speechDialog.setFacingRight(true);
		speechDialog.setVisible(false);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_D_FIRST_START), "idle", 1);

	}

	@Override
	protected void highlights () {
		//Show the arrow and text dialog only once the building UI has been shown.
		Sandship.API().UIController()
			.UserInterface()
			.getVisibilityController()
			.showBuildingUI(Actions
				.run(new Runnable() {
					@Override
					public void run () {
						arrowGuide.setVisible(true);
						tutorial.getSpeechDialog().setVisible(true);
					}
				}));

		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		Sandship.API().Constraints().setHighlightingDisabled(false);
		IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
		// Both checks fail fast with a runtime exception rather than letting a missing building or
		// building UI fail later in the lookups.
		if (selectedBuildingController == null) {
			throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
		}

		BuildingUIManager buildingUIManager = tutorial.getUserInterface()
			.getBuildingUIManager(selectedBuildingController.getBuilding().modelComponent);
		if (buildingUIManager == null) {
			throw new GdxRuntimeException("Invalid tutorial state, buildingUI is null");
		}
		interactionToolbar = buildingUIManager.getInteractionToolbar();
		// Hides the toolbar but still takes its execute button, which both the constraint and the
		// highlight then track.
		interactionToolbar.hideToolbar();
		executeButton = interactionToolbar.getExecuteButton();
		uiConstraint = new UIActorConstraint(executeButton, 20);
		ConstraintHighlight.UIWidgetConstraintHighlight highlight =
			new ConstraintHighlight.UIWidgetConstraintHighlight(tutorial.getCircleDrawable(), new Position(),
				new Size(), 0.8f, executeButton, 90);
		uiConstraint.getHighlights().add(highlight);
		Sandship.API().Constraints().enableArea(uiConstraint);

	}

	@Override
	protected void arrows () {
		IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
		// Looks the button up afresh through the selected building's UI manager, the same path
		// highlights() uses.
		BaseButton executeButton = tutorial.getUserInterface().getBuildingUIManager(
			selectedBuildingController.getBuilding()
				.modelComponent).getInteractionToolbar().getExecuteButton();
		arrowGuide = new ArrowGuide();
		arrowGuide.target(new BaseGuide.ActorTarget(executeButton, true));
		arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
		arrowGuide.setGuideRotation(Orientation.SOUTH_EAST);
		arrowGuide.relativeOffset(0.4f, 1.2f);
		// Starts hidden and sits in the tutorial's text dialog group; only the runnable in
		// highlights() sets it visible.
		arrowGuide.setVisible(false);
		arrows.add(arrowGuide);

		tutorial.getTextDialogGroup().addActor(arrowGuide);

	}

	@Override
	protected void catchupState () {
		Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
		Sandship.API().Game().setGameState(GameState.INSIDE);
		Sandship.API().Cameras().BuildingCameraController().setToShowRectangle(0, 8, 4, 9, 1f);
		Sandship.API().UIController().UserInterface().getVisibilityController().hideContent();

	}

	@EventHandler
	public void onBuildingStart (BuildingExecutionStateChangeEvent event) {
		// Ignores stop events. Any other execution change removes the constraint first, because
		// clean() does not remove it, and then moves to the next stage.
		if (!event.isStopped()) {
			Sandship.API().Constraints().removeConstraint(uiConstraint);
			tutorial.nextStage();
		}
	}

	@Override
	public void clean () {
		// Shows the toolbar before the base clean-up; this needs highlights() to have set
		// interactionToolbar.
		interactionToolbar.showToolbar();
		super.clean();
	}

}
