/*
 * Tutorial stage that asks the player to stop the selected building's execution. catchupState
 * makes sure a building is selected and running. highlights limits input to the execute button and
 * the left panel menu and loads the stage's blueprint. arrows then points at that button, reusing
 * the button reference found in highlights, so highlights must run first. The stage advances when
 * a building execution event reports a stop, and clean removes the two input areas it opened.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.UIActorConstraint;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.rendering.systems.BlueprintRenderMode;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.ui.BuildingUIManager;
import com.dralevia.sandship.game.ui.components.buttons.BaseButton;
import com.dralevia.sandship.game.ui.refactored.MenusLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.BuildingExecutionStateChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

public class ATurnOffBuilding extends TutorialStage {

    /**
     * Input area around the execute button, kept so clean can remove it again.
     */
    Constraint uiConstraint;
    /**
     * Input area covering the left panel menu, also removed in clean.
     */
    Constraint leftMenuConstraint;
    /**
     * Set in highlights and read by arrows as the arrow's target; it stays null until highlights
     * has run.
     */
    private BaseButton executeButton;

    public ATurnOffBuilding(Tutorial tutorial, int stageNumber) {
        super(tutorial, stageNumber);
    }


    @Override
    protected void texts() {

        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_TRANSFORM_A_TURN_OFF_BUILDING), 2);
        speechDialog.setAutoPool(false);
    }


    @Override
    protected void highlights() {

        // All space touches and highlighting are switched off first, so only the areas enabled
        // further down accept input.
        Sandship.API().Constraints().setAllSpaceTouchEnabled(false);
        Sandship.API().Constraints().setHighlightingDisabled(true);

        // Relies on catchupState or an earlier stage having selected a building; without it, or
        // without its UI manager, the button cannot be found and the stage throws at once.
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

        if(buildingController == null) {
            throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
        }

        BuildingUIManager buildingUI = tutorial.getUserInterface().getBuildingUIManager(buildingController.getBuilding().modelComponent);

        if(buildingUI == null) {
            throw new GdxRuntimeException("Invalid tutorial state, buildingUI is null");
        }

        executeButton = buildingUI.getInteractionToolbar().getExecuteButton();
        uiConstraint = new UIActorConstraint(executeButton, 20);
        Sandship.API().Constraints().enableArea(uiConstraint);

        MenusLibrary.LeftPanelMenu leftPanelMenu = Sandship.API().UIController().UserInterface().getHud().getLeftPanelMenu();
        leftMenuConstraint = new UIActorConstraint(leftPanelMenu, 0);
        Sandship.API().Constraints().enableArea(leftMenuConstraint);

        // Switches blueprint drawing to tutorial mode, loads entry 0 of the stage blueprint map
        // into the selected building, then animates it in.
        Sandship.API().Blueprints().getRenderController().setBlueprintRenderingMode(BlueprintRenderMode.TUTORIAL);
        Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(Sandship.API().Ship().getSelectedBuildingController(), Gdx.files.internal(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(0)));
        Sandship.API().Blueprints().getRenderController().animateIn(true);
    }

    @Override
    protected void arrows() {
        // Arrow aimed south-east at the execute button; it is kept in the stage's arrow list and
        // added to the tutorial's dialog group so it is shown with the tutorial dialogs.
        ArrowGuide arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(executeButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        arrowGuide.setGuideRotation(Orientation.SOUTH_EAST);
        arrowGuide.relativeOffset(0.4f, 1.2f);
        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    protected void catchupState() {
        // Restores what this stage expects when entered directly: if nothing is selected, the
        // first ship building is selected, then execution is started if it is not already running,
        // so there is something to turn off.
        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            EngineComponent<BuildingModel, ?> rocketBuilding = Sandship.API().Ship().getBuildings().first();
            Sandship.API().Ship().selectBuilding((EngineComponent) rocketBuilding);
        }
        final IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (!buildingController.isExecuting()) {
            buildingController.startExecution();
        }

    }

    /**
     * The event is not compared with the selected building; any execution change that reports a
     * stop advances the tutorial, while a start leaves the stage in place.
     */
    @EventHandler
    public void onBuildingStop(BuildingExecutionStateChangeEvent event) {
        //if the exec was stopped, go to the next stage
        boolean startExecution = event.isStopped();
        if (startExecution) {
            tutorial.nextStage();
        }
    }

    @Override
    public void clean() {
        // Base cleanup runs first, then both input areas opened in highlights are removed.
        super.clean();
        Sandship.API().Constraints().removeConstraint(uiConstraint);
        Sandship.API().Constraints().removeConstraint(leftMenuConstraint);
    }
}
