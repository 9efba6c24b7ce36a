package com.dralevia.sandship.game.tutorial.extruder_tutorial.extruder_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.ui.BuildingUIManager;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.UITouchUpEvent;

/**
 * Points at the selected building's execute button. Starting the building advances the stage, and
 * any other building or UI touch skips the whole extruder tutorial.
 */
public class CShowTurnOnButton extends TutorialStage {
	
	private BaseButton executeButton;
	private Constraint executeButtonConstraint;
	
	public CShowTurnOnButton(Tutorial tutorial, int stage) {
		super(tutorial, stage);
	}
	
	@Override
	protected void texts() {
	
	}
	
	@Override
	protected void highlights() {
		
		// All UI is enabled, but world touches are off, so the only open world area is the
		// constraint added below.
		tutorial.getUserInterface().enableEverythingInside();
		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		
		IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();
		// This stage needs a building to be selected already; without one the tutorial cannot
		// continue, so it fails loudly.
		if (selectedBuildingController == null) {
			throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
		}
		BuildingUIManager buildingUIManager = tutorial.getUserInterface().getBuildingUIManager(
				selectedBuildingController
						.getBuilding().modelComponent);
		if (buildingUIManager == null) {
			throw new GdxRuntimeException("Invalid tutorial state, buildingUI is null");
		}
		executeButton = buildingUIManager.getInteractionToolbar().getExecuteButton();
		
		// Kept in a field so clean() can remove exactly this constraint.
		executeButtonConstraint = new UIActorConstraint(executeButton, 20);
		Sandship.API().Constraints().enableArea(executeButtonConstraint);
		
	}
	
	@Override
	protected void arrows() {
		ArrowGuide arrowGuide = new ArrowGuide();

		arrowGuide.target(new BaseGuide.ActorTarget(executeButton, true));

		arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
		arrowGuide.setGuideRotation(Orientation.SOUTH_EAST);
		arrowGuide.relativeOffset(0.4f, 1.2f);

		// Only the arrow is shown here; the speech dialog stays hidden.
		speechDialog.setVisible(false);
		arrowGuide.setVisible(true);

		arrows.add(arrowGuide);

		tutorial.getTextDialogGroup().addActor(arrowGuide);
	}
	
	@Override
	protected void catchupState() {
		
	}
	
	@EventHandler
	public void onBuildingStart(BuildingExecutionStateChangeEvent event) {
		// Any execution state change that is not a stop counts as turning the building on.
		if (!event.isStopped()) {
			tutorial.nextStage();
		}
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onBuildingTouchUpEvent(BuildingTouchUpEvent event) {
		skipTutorial();
	}
	
	@EventHandler(priority = EventPriority.LOWEST)
	public void onUITouchUpEvent(UITouchUpEvent event) {
		skipTutorial();
	}
	
	/**
	 * Posted to the next frame so the tutorial is torn down outside the event dispatch that
	 * triggered it.
	 */
	private void skipTutorial() {
		//Skip extruder tutorial
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				tutorial.skipTutorial();
			}
		});
	}
	
	@Override
	public void clean() {
		super.clean();
		
		Sandship.API().Constraints().removeConstraint(executeButtonConstraint);
	}
	
}
