/*
 * Tutorial stage that asks the player to switch the selected building into move mode. catchupState
 * selects a building if none is, stops its execution and loads blueprint entry 1. highlights opens
 * input only around the toolbar's move mode button and tops up device materials for the transform
 * tutorial, and arrows points at that button. The stage advances once a manipulation change event
 * reports the translate mode, and clean removes the input area.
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
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.game.ui.BuildingUIManager;
import com.dralevia.sandship.game.ui.refactored.interaction.BuildingInteractionToolbar;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.ManipulationChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

public class BEnterMoveMode extends TutorialStage {

    /**
     * Input area around the move mode button, removed in clean.
     */
    Constraint uiConstraint;
    /**
     * Found in highlights and used by arrows as the arrow target, so highlights must run first.
     */
    private BuildingInteractionToolbar.ModeButton moveModeButton;

    public BEnterMoveMode(Tutorial tutorial, int stageNumber) {
        super(tutorial, stageNumber);
    }

    @Override
    protected void texts() {

        // The speech bubble faces right here; the following stage sets it back to facing left.
        speechDialog.setFacingRight(true);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_TRANSFORM_B_ENTER_MOVE_MOVE), 2);
        speechDialog.setAutoPool(false);
    }


    @Override
    protected void highlights() {
        // Throws if the stage is reached without a selected building or without that building's UI
        // manager, since the move button is looked up through both.
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

        if(buildingController == null) {
            throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
        }

        BuildingUIManager buildingUI = tutorial.getUserInterface().getBuildingUIManager(buildingController.getBuilding().modelComponent);

        if(buildingUI == null) {
            throw new GdxRuntimeException("Invalid tutorial state, buildingUI is null");
        }

        moveModeButton = buildingUI.getInteractionToolbar().getMoveModeButton();
        uiConstraint = new UIActorConstraint(moveModeButton, 20);
        Sandship.API().Constraints().enableArea(uiConstraint);

        addDevicesRequiredMaterialsIfNotEnough(TutorialType.TRANSFORMTUTORIAL);

    }

    @Override
    protected void arrows() {
        // Arrow points south at the move mode button, is stored in the stage's arrow list and is
        // shown in the tutorial's dialog group.
        ArrowGuide arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(moveModeButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        arrowGuide.setGuideRotation(Orientation.SOUTH);
        arrowGuide.relativeOffset(1f, 1.2f);
        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @EventHandler
    public void moveModeChangeEvent(ManipulationChangeEvent event) {
        // Only a switch to TRANSLATE advances the tutorial; any other mode change leaves the stage
        // waiting.
        EditModeType mode = event.getMode();
        if (mode.equals(EditModeType.TRANSLATE)) {
            tutorial.nextStage();
        }
    }


    @Override
    protected void catchupState() {
        // When the stage is entered directly, the first ship building is selected if none is, its
        // execution is stopped if running, and blueprint entry 1 is loaded and animated in.
        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            EngineComponent<BuildingModel, ?> rocketBuilding = Sandship.API().Ship().getBuildings().first();
            Sandship.API().Ship().selectBuilding((EngineComponent) rocketBuilding);
        }
        final IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (buildingController.isExecuting()) {
            buildingController.stopExecution();
        }
        Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(Sandship.API().Ship().getSelectedBuildingController(), Gdx.files.internal(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(1)));
        Sandship.API().Blueprints().getRenderController().animateIn(false);
    }

    @Override
    public void clean() {
        super.clean();
        // Removes the only input area this stage opened.
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }
}
