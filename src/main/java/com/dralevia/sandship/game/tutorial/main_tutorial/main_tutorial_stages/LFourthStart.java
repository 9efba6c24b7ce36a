/*
 * Prompts the player to start the selected building by pressing the execute button on its
 * interaction toolbar. highlights() blocks space touch, shows the materials page and looks up the
 * button through the building's UI manager. It throws if the controller or the manager is missing,
 * and otherwise wraps the button in a circled constraint. arrows() resolves the same button and
 * points an arrow at it. The stage advances once a BuildingExecutionStateChangeEvent reports the
 * building is no longer stopped.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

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
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class LFourthStart extends TutorialStage {
	/**
	 * Constraint on the execute button; removed both on start and in clean().
	 */
	Constraint uiConstraint;

	public LFourthStart(MainTutorial mainTutorial, int stageCount) {
		super(mainTutorial, stageCount);
	}

	@Override
	protected void texts() {
		speechDialog.setFacingRight(true);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_L_FOURTH_START), "happy", 1);

	}

	@Override
	protected void highlights() {
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);

		Sandship.API().UIController().UserInterface().getHud().getLeftPanel().selectPage(LeftPanel.MATERIALS);

		IBuildingController currentController = Sandship.API().Ship().getSelectedBuildingController();

		// A stage reached with no selected building is treated as broken rather than skipped;
		// catchupState() selects the first building so resuming here has one.
		if (currentController == null) {
			throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
		}

		BuildingUIManager buildingUI = tutorial.getUserInterface().getBuildingUIManager(currentController.getBuilding().modelComponent);

		// No UI manager for the building means there is no toolbar button to point at, so the
		// stage fails the same way.
		if (buildingUI == null) {
			throw new GdxRuntimeException("Invalid tutorial state, buildingUI is null");
		}

		BaseButton executeButton = buildingUI.getInteractionToolbar().getExecuteButton();

		uiConstraint = new UIActorConstraint(executeButton, 20);

		final ConstraintHighlight.UIWidgetConstraintHighlight circle = new ConstraintHighlight.UIWidgetConstraintHighlight(tutorial.getCircleDrawable(),
			new Position(), new Size(), 0.8f, executeButton, 90);

		uiConstraint.getHighlights().add(circle);

		Sandship.API().Constraints().enableArea(uiConstraint);
	}

	@Override
	protected void arrows() {
		// Looks up the execute button the same way highlights() does, so the arrow and the
		// constraint target the same actor.
		IBuildingController currentController = Sandship.API().Ship().getSelectedBuildingController();

		BuildingUIManager buildingUI = tutorial.getUserInterface().getBuildingUIManager(currentController.getBuilding().modelComponent);

		BaseButton executeButton = buildingUI.getInteractionToolbar().getExecuteButton();

		final ArrowGuide arrowGuide = new ArrowGuide();
		arrowGuide.target(new BaseGuide.ActorTarget(executeButton, true));
		arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
		arrowGuide.setGuideRotation(Orientation.SOUTH_EAST);
		// A y offset of 1.2 puts the anchor past the button's full height, so the south-east arrow
		// sits above it and points down at it.
		arrowGuide.relativeOffset(0.4f, 1.2f);

		this.arrows.add(arrowGuide);
		tutorial.getTextDialogGroup().addActor(arrowGuide);
	}

	@Override
	protected void catchupState() {
		Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
		Sandship.API().Game().setGameState(GameState.INSIDE);
	}

	@EventHandler
	public void onBuildingStart(BuildingExecutionStateChangeEvent event){
		// Stop events are ignored; only a change to running advances the tutorial.
		if(!event.isStopped()){
			Sandship.API().Constraints().removeConstraint(uiConstraint);
			tutorial.nextStage();
		}
	}

	@Override
	public void clean () {
		super.clean();
		Sandship.API().Constraints().removeConstraint(uiConstraint);
	}
}
