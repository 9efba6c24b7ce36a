/*
 * Runs the tutorial step that asks the player to start the selected building. It finds the execute
 * button in that building's toolbar, limits interaction to an area around it through a UI
 * constraint, and points an arrow at it. catchupState prepares the ship so a building is selected
 * and idle. The stage advances once a BuildingExecutionStateChangeEvent reports a start rather
 * than a stop. highlights creates the constraint, which clean later removes, and finds the button
 * that arrows reuses, so highlights must run before arrows.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages;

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
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;

public class HStartBuilding extends TutorialStage {

    /**
     * Set in highlights and read by arrows; it stays null until highlights has run.
     */
    private BaseButton executeButton;
    private Constraint uiConstraint;

    public HStartBuilding(Tutorial tutorial, int stageIndex) {
        super(tutorial, stageIndex);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(true);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_TRANSFORM_H_START_BUILDING), 2);
        speechDialog.setAutoPool(false);
    }

    @Override
    protected void highlights() {

        // Both guards fail fast with a runtime exception, so a null controller or UI manager does
        // not surface later as a NullPointerException during the toolbar lookup.
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

        if(selectedBuildingController == null) {
            throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
        }

        BuildingUIManager buildingUIManager = tutorial.getUserInterface().getBuildingUIManager(selectedBuildingController.getBuilding().modelComponent);

        if(buildingUIManager == null) {
            throw new GdxRuntimeException("Invalid tutorial state, buildingUI is null");
        }


        executeButton = buildingUIManager.getInteractionToolbar().getExecuteButton();

        uiConstraint = new UIActorConstraint(executeButton, 20);

        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {
        ArrowGuide arrow = new ArrowGuide();
        arrow.target(new BaseGuide.ActorTarget(executeButton, true));
        arrow.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight,
                arrowWidth, arrowHeight));
        arrow.setGuideRotation(Orientation.SOUTH_EAST);
        arrow.relativeOffset(0.4f, 1.2f);
        arrows.add(arrow);

        tutorial.getTextDialogGroup().addActor(arrow);
    }

    @Override
    protected void catchupState() {
        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            // If nothing is selected, this falls back to the first building in the ship's list, so
            // the lines below have a selected controller to query.
            Sandship.API().Ship().selectBuilding((EngineComponent) Sandship.API().Ship().getBuildings().first());
        }
        // We need the building controller to be not running
        IBuildingController selectedBuildingController = Sandship.API().Ship().getSelectedBuildingController();

        // A running building has to be stopped because the stage only advances on a start event; a
        // building that was already running would give the player nothing to start.
        if (selectedBuildingController.isExecuting()) {
            selectedBuildingController.stopExecution();
        }
    }

    @EventHandler
    public void onBuildingStart(BuildingExecutionStateChangeEvent event) {
        // Stop notifications also arrive here, so only a state change that is not a stop moves the
        // tutorial on.
        if (!event.isStopped()) {
            tutorial.nextStage();
        }
    }

    @Override
    public void clean() {
        super.clean();
        // remove constraint
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }
}
