/*
 * Runs the tutorial step that has the player start the selected building by pressing its execute
 * button. highlights unfocuses any device, zooms the building camera out and limits touches to the
 * execute button. arrows builds a hidden arrow pointing at that button. The speech dialog and the
 * arrow become visible only in the callback run when the building UI shows, so arrowGuide must be
 * set by then. Device focus is blocked at high priority; once an execution change reports the
 * building is not stopped, the constraint is dropped and the tutorial moves on.
 */
package com.dralevia.sandship.game.tutorial.main_tutorial.main_tutorial_stages;

import com.badlogic.gdx.math.Rectangle;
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
import com.dralevia.sandship.game.ui.UserInterface;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.refactored.leftpanel.LeftPanel;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.device.DeviceFocusedEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class GSecondStart extends TutorialStage {
    /**
     * Captured once in the constructor and used by zoomOut's callbacks and by catchupState.
     */
    private final UserInterface userInterface;

    public GSecondStart(MainTutorial tutorial, int stageIndex) {
		super(tutorial, stageIndex);
        this.userInterface = Sandship.API().UIController().UserInterface();
    }

    /**
     * Limits touches to the execute button; removed both when the building starts and in clean.
     */
    Constraint uiConstraint;
    /**
     * Created hidden in arrows and made visible from the showBuildingUI callback in zoomOut.
     */
    private ArrowGuide arrowGuide;

    @Override
	protected void texts() {
		speechDialog.setFacingRight(true);
		speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_G_SECOND_START), "showing", 1);
	}

	@Override
	protected void highlights() {
		Sandship.API().Ship().getSelectedBuildingController().unfocusDevice();
		zoomOut();

		Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
		Sandship.API().Constraints().setHighlightingDisabled(true);

		IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
		if(buildingController == null) {
			throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
		}

		// Both null checks throw because the execute button cannot be found without a controller
		// and its building UI.
		BuildingUIManager buildingUI = tutorial.getUserInterface().getBuildingUIManager(buildingController.getBuilding().modelComponent);

		if(buildingUI == null) {
			throw new GdxRuntimeException("Invalid tutorial state, buildingUI is null");
		}

		BaseButton executeButton = buildingUI.getInteractionToolbar().getExecuteButton();

		uiConstraint = new UIActorConstraint(executeButton, 0f);
		ConstraintHighlight.UIWidgetConstraintHighlight highlight = new ConstraintHighlight.UIWidgetConstraintHighlight(tutorial.getCircleDrawable(), new Position(), new Size(), 0.8f, executeButton, 90);
		uiConstraint.getHighlights().add(highlight);

		Sandship.API().Constraints().enableArea(uiConstraint);
	}

	/**
	 * Murdering every focus event at HIGH priority keeps devices from being focused while the
	 * player is meant to press execute.
	 */
	@EventHandler (priority = EventPriority.HIGH)
	public void onDeviceFocus(DeviceFocusedEvent event) {
		event.murder();
	}

	private void zoomOut() {
		// The camera bounds are built from this 8 by 8 rectangle's width and height; with height
		// 8, getHeight() + 2 gives 10 in both the max bounds and the shown rectangle.
		Rectangle playableArea = new Rectangle(-0.5f, 2, 8, 8);
		Sandship.API().Cameras().BuildingCameraController().setMaxVisibleBounds(0, playableArea.getWidth(), 2, playableArea.getHeight() + 2, 0.5F);
		Sandship.API().Cameras().BuildingCameraController().setMinVisibleBounds(0, 3, 0, 3, 0.5F);
		Sandship.API().Cameras().BuildingCameraController().setSoftBoundary(2, 2, 1, 0.5F);
		Sandship.API().Cameras().BuildingCameraController().setToShowRectangle(-2, playableArea.getWidth(), (3), playableArea.getHeight() + (2), 0.8F);

		// Once the left panel menu widget shows, the warehouse menu is selected, the left panel
		// opens on its MATERIALS page and the right panel is made visible.
		userInterface.getVisibilityController().showLeftPanelMenuWidget(Actions.run(new Runnable() {
			@Override
			public void run() {
				userInterface.getHud().getLeftPanel().setVisible(true);
				userInterface.getHud().getLeftPanelMenu().selectWareHouse();
				userInterface.getHud().getLeftPanel().selectPage(LeftPanel.MATERIALS);
				userInterface.getHud().getRightPanel().setVisible(true);
			}
		}));

		// After the building UI shows, the same panel setup runs again, and the arrow and speech
		// dialog hidden in arrows are revealed, so they appear only once the button they point at
		// is on screen.
		userInterface.getVisibilityController().showBuildingUI(Actions.run(new Runnable() {
			@Override
			public void run() {
				arrowGuide.setVisible(true);
				userInterface.getHud().getLeftPanel().setVisible(true);
				userInterface.getHud().getLeftPanelMenu().selectWareHouse();
				userInterface.getHud().getLeftPanel().selectPage(LeftPanel.MATERIALS);
				userInterface.getHud().getRightPanel().setVisible(true);
				speechDialog.setVisible(true);
			}
		}));
	}

	@Override
	protected void arrows() {
		// Unlike highlights, this lookup has no null checks, so it relies on a selected building
		// that has a building UI.
		IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

		BuildingUIManager buildingUI = tutorial.getUserInterface().getBuildingUIManager(buildingController.getBuilding().modelComponent);

		BaseButton executeButton = buildingUI.getInteractionToolbar().getExecuteButton();

		arrowGuide = new ArrowGuide();

		arrowGuide.target(new BaseGuide.ActorTarget(executeButton, true));
		arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
		arrowGuide.setGuideRotation(Orientation.SOUTH_EAST);
		arrowGuide.relativeOffset(0.4f, 1.2f);
		// Hidden here, together with the speech dialog, until zoomOut's showBuildingUI callback
		// reveals both.
		arrowGuide.setVisible(false);
		tutorial.getSpeechDialog().setVisible(false);
		arrows.add(arrowGuide);

		tutorial.getTextDialogGroup().addActor(arrowGuide);
	}

	@Override
	protected void catchupState() {
		// Puts a directly entered stage into the expected state: the first building is selected,
		// the game is inside it and content is hidden until zoomOut shows it again.
		Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
		Sandship.API().Game().setGameState(GameState.INSIDE);
		userInterface.getVisibilityController().hideContent();
	}

	@EventHandler
	public void onBuildingStart(BuildingExecutionStateChangeEvent event) {
		// A change to a running state advances the tutorial; a change to stopped is ignored, so
		// only starting the building counts.
		if (!event.isStopped()) {
			Sandship.API().Constraints().removeConstraint(uiConstraint);
			tutorial.nextStage();
		}
	}

	@Override
	public void clean () {
		super.clean();
		// Removes the constraint here as well for the case where the stage ends without the
		// building being started.
		Sandship.API().Constraints().removeConstraint(uiConstraint);
	}
}
