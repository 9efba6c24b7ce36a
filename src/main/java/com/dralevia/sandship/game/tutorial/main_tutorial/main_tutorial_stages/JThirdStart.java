/*
 * Tutorial stage that asks the player to press the selected building's execute button, then
 * advances once a device in that building jams. highlights reaches the button through the
 * building's UI manager, throwing GdxRuntimeException if no building is selected or it has no UI
 * manager, and wraps the button in a circle-highlighted constraint. arrows points an arrow at the
 * same button. When the building starts, the constraint, speech and arrows are hidden so the run
 * can be watched; a DeviceJamEvent then shows the speech again and calls nextStage. The class also
 * acts as a BuildingProvider that answers with the selected building.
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
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.GameState;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.events.device.DeviceJamEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class JThirdStart extends TutorialStage implements BuildingProvider {

    /**
     * Execute-button constraint; removed when the building starts and again in clean.
     */
    Constraint uiConstraint;

    public JThirdStart(MainTutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {

        speechDialog.setFacingRight(true);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_MAIN_J_THIRD_START), 1);
        speechDialog.setAutoPool(false);
    }

    @Override
    protected void highlights() {
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

        // Fails fast with a clear message instead of a later NullPointerException when the stage
        // starts with nothing selected.
        if (buildingController == null) {
            throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
        }

        BuildingUIManager buildingUIManager = tutorial.getUserInterface().getBuildingUIManager(buildingController.getBuilding().modelComponent);

        if (buildingUIManager == null) {
            throw new GdxRuntimeException("Invalid tutorial state, buildingUI is null");
        }

        BaseButton executeButton = buildingUIManager.getInteractionToolbar().getExecuteButton();

        uiConstraint = new UIActorConstraint(executeButton, 20);

        // A circle highlight, unlike the square ones the placing stages use, drawn around the
        // execute button.
        ConstraintHighlight.UIWidgetConstraintHighlight constraintRect = new ConstraintHighlight.UIWidgetConstraintHighlight(tutorial.getCircleDrawable(),
                new Position(), new Size(), 0.8f, executeButton, 90f);
        uiConstraint.getHighlights().add(constraintRect);

        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {
        // No null checks here, unlike highlights; a missing selection or UI manager would throw a
        // NullPointerException.
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

        BuildingUIManager buildingUIManager = tutorial.getUserInterface().getBuildingUIManager(buildingController.getBuilding().modelComponent);
        BaseButton executeButton = buildingUIManager.getInteractionToolbar().getExecuteButton();

        ArrowGuide arrowGuide = new ArrowGuide();

        arrowGuide.target(new BaseGuide.ActorTarget(executeButton, true));
        ArrowDrawable arrowDrawable = new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight);
        arrowGuide.drawable(arrowDrawable);
        // Pointing south-east with a vertical offset of 1.2 places the arrow above the button,
        // aiming down at it.
        arrowGuide.setGuideRotation(Orientation.SOUTH_EAST);
        arrowGuide.relativeOffset(0.4f, 1.2f);
        arrows.add(arrowGuide);
        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    protected void catchupState() {
        Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());

        Sandship.API().Game().setGameState(GameState.INSIDE);
    }

    @EventHandler
    public void onBuildingStart(BuildingExecutionStateChangeEvent event) {
        // Only start transitions hide the guidance; a stop event leaves the constraint, speech and
        // arrows as they are.
        if (!event.isStopped()) {
            Sandship.API().Constraints().removeConstraint(uiConstraint);
            speechDialog.setVisible(false);
            // The cast holds because arrows only ever adds ArrowGuide instances to this list.
            for (Object arrow : arrows) {
                ((ArrowGuide) arrow).setVisible(false);
            }
        }
    }

    /**
     * Filtered by BuildingSpecificFilter; getBuilding below answers the stage's BuildingProvider
     * role with the selected building.
     */
    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDeviceJamEvent(DeviceJamEvent event) {
        // Undoes the hiding done in onBuildingStart so the next stage can speak.
        speechDialog.setVisible(true);
        tutorial.nextStage();
    }

    @Override
    public void clean() {
        super.clean();

        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding() {
        // Throws a NullPointerException if no building is selected at the time of the call.
        return Sandship.API().Ship().getSelectedBuildingController().getBuilding();
    }
}
