/*
 * Tutorial stage that asks the player to press the rotate mode button on the selected building's
 * toolbar. catchupState selects a building if needed, stops it, sets translate mode and loads
 * blueprint entry 3. highlights opens input only around the rotate button, which arrows then
 * points at. A manipulation change event reporting the CURSOR mode moves the tutorial on, and
 * clean removes the single input area.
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
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.building.ManipulationChangeEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

public class DEnterRotateMode extends TutorialStage {

    /**
     * Input area around the rotate mode button, removed in clean.
     */
    Constraint uiConstraint;
    /**
     * Found in highlights and used by arrows as the arrow target, so highlights must run first.
     */
    private BuildingInteractionToolbar.ModeButton rotateModeButton;

    public DEnterRotateMode(Tutorial tutorial, int stageNumber) {
        super(tutorial, stageNumber);
    }

    @Override
    protected void texts() {

        speechDialog.setFacingRight(true);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_TRANSFORM_D_ENTER_ROTATE_MODE), 1);
        speechDialog.setAutoPool(false);
    }


    @Override
    protected void highlights() {
        // Throws if no building is selected or its UI manager is missing, since the rotate button
        // is reached through both.
        IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

        if(buildingController == null) {
            throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
        }

        BuildingUIManager buildingUI = tutorial.getUserInterface().getBuildingUIManager(buildingController.getBuilding().modelComponent);

        if(buildingUI == null) {
            throw new GdxRuntimeException("Invalid tutorial state, buildingUI is null");
        }

        rotateModeButton = buildingUI.getInteractionToolbar().getRotateModeButton();
        uiConstraint = new UIActorConstraint(rotateModeButton, 20);
        Sandship.API().Constraints().enableArea(uiConstraint);


    }

    @Override
    protected void arrows() {
        // Arrow points south at the rotate mode button, is stored in the stage's arrow list and is
        // shown in the tutorial's dialog group.
        ArrowGuide arrowGuide = new ArrowGuide();
        arrowGuide.target(new BaseGuide.ActorTarget(rotateModeButton, true));
        arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        arrowGuide.setGuideRotation(Orientation.SOUTH);
        arrowGuide.relativeOffset(1f, 1.2f);
        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @EventHandler
    public void moveModeChangeEvent(ManipulationChangeEvent event) {
        // Only a change to CURSOR advances; TRANSLATE, which catchupState sets, or any other mode
        // keeps the stage open.
        EditModeType mode = event.getMode();
        if (mode.equals(EditModeType.CURSOR)) {
            tutorial.nextStage();
        }
    }


    @Override
    protected void catchupState() {
        // Selects the first ship building if nothing is selected, then stops its execution if
        // running.
        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            EngineComponent<BuildingModel, ?> rocketBuilding = Sandship.API().Ship().getBuildings().first();
            Sandship.API().Ship().selectBuilding((EngineComponent) rocketBuilding);
        }
        final IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (buildingController.isExecuting()) {
            buildingController.stopExecution();
        }
        // Translate mode matches what the previous stages leave behind, so this stage starts from
        // the same editing mode either way.
        buildingController.setManipulationMode(EditModeType.TRANSLATE);
        Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(Sandship.API().Ship().getSelectedBuildingController(), Gdx.files.internal(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(3)));
        Sandship.API().Blueprints().getRenderController().animateIn(false);
    }

    @Override
    public void clean() {
        super.clean();
        // Base cleanup runs first, then the one input area opened in highlights is removed.
        Sandship.API().Constraints().removeConstraint(uiConstraint);
    }

}
