package com.dralevia.sandship.game.tutorial.delete_tutorial.delete_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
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
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.building.ManipulationChangeEvent;
import com.dralevia.sandship.runtime.events.device.DeviceFocusedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceUnFocusedEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.UITouchUpEvent;

/**
 * Stage that waits for the player to put the building toolbar into delete mode. Switching to
 * DELETE advances; switching to any other mode, or a stray touch while unfocused, skips the whole
 * tutorial.
 */
public class ASelectDeleteMode extends TutorialStage {

    private ArrowGuide arrowGuide;
    private Constraint uiConstraint;
    /**
     * True by default. Only a touch-up on the delete button clears it, and every UI touch-up sets
     * it back to true, so it reflects just the latest UI touch.
     */
    private boolean skipTutorial = true;
    /**
     * Set by any device unfocus and cleared only when one of the blueprint's devices to delete is
     * focused. It is also reset after each UI touch-up.
     */
    private boolean unfocused = false;
    private BuildingInteractionToolbar.ModeButton deleteModeButton;
    private ClickListener deleteClickListener = new ClickListener() {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            skipTutorial = false;
        }
    };


    public ASelectDeleteMode(Tutorial tutorial, int stageCount) {
        super(tutorial, stageCount);
    }

    @Override
    protected void texts() {
        // This stage guides only with the arrow, so the speech dialog stays hidden.
        speechDialog.setVisible(false);
    }

    @Override
    protected void highlights() {
        Sandship.API().UIController().UserInterface().enableEverythingInside();

        IBuildingController currentBuildingController = Sandship.API().Ship().getSelectedBuildingController();
        // A building must be selected here. catchupState selects the first building when none is.
        if (currentBuildingController == null) {
            throw new GdxRuntimeException("Invalid tutorial state, building controller is null");
        }

        BuildingUIManager buildingUIManager = tutorial.getUserInterface().
                getBuildingUIManager(currentBuildingController.getBuilding().getModelComponent());
        if (buildingUIManager == null) {
            throw new GdxRuntimeException("Invalid tutorial state, buildingUI is null");
        }

        BuildingInteractionToolbar interactionToolbar = buildingUIManager.getInteractionToolbar();
        deleteModeButton = interactionToolbar.getDeleteModeButton();
        // Added on every highlights call and removed in clean.
        deleteModeButton.addListener(deleteClickListener);

        // Built once and reused on later runs of the stage. clean removes it from the constraints.
        if (uiConstraint == null) {
            UIActorConstraint deleteButtonConstraint = new UIActorConstraint(deleteModeButton, 20);
            uiConstraint = deleteButtonConstraint;
        }
        Sandship.API().Constraints().enableArea(uiConstraint);
    }

    @Override
    protected void arrows() {
        // The guide is created once. Rotation and offset are reapplied, and the guide is re-added
        // to the arrow list and dialog group on each call.
        if (arrowGuide == null) {
            arrowGuide = new ArrowGuide();
            arrowGuide.target(new BaseGuide.ActorTarget(deleteModeButton, true));
            arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        }
        arrowGuide.setGuideRotation(Orientation.SOUTH);
        arrowGuide.relativeOffset(1f, 1.2f);

        arrows.add(arrowGuide);
        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }

    @Override
    protected void catchupState() {
        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        }
    }

    @Override
    public void clean() {
        super.clean();
        // Restore the defaults so a rerun of the stage doesn't inherit a pending unfocus or button
        // press.
        skipTutorial = true;
        unfocused = false;
        deleteModeButton.removeListener(deleteClickListener);

        Sandship.API().Constraints().removeConstraint(uiConstraint);

    }

    @EventHandler
    public void onModeChangeEvent(ManipulationChangeEvent event) {
        if (event.getMode() == EditModeType.DELETE) {
            tutorial.nextStage();
        } else {
            skipTutorial();
        }
    }

    @EventHandler
    public void onUnfocusDevice(DeviceUnFocusedEvent event) {
        unfocused = true;
    }

    @EventHandler
    public void onUITouchUpEvent(UITouchUpEvent event) {
        // skip unless the delete button was pressed while the device was unfocused
        if (skipTutorial && unfocused) {
            skipTutorial();
        }
        skipTutorial = true;
        unfocused = false;
    }

    @EventHandler
    public void onFocusDevice(DeviceFocusedEvent event) {
        final String currentBlueprint = tutorial.getBlueprintName();

        // Looked up per blueprint. contains(..., true) compares by reference, so only these same
        // component instances cancel the unfocus.
        Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>> devicesToDelete =
                Sandship.API().Blueprints().getTutorialBlueprintUtil().getDevicesToDelete().get(currentBlueprint);
        // focusing one of the devices to delete cancels the unfocus
        if (devicesToDelete.contains(event.getDevice(), true)) {
            unfocused = false;
        }
    }

    /**
     * A building touch-up skips the tutorial only while no device to delete has been focused since
     * the last unfocus.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onBuildingTouchUpEvent(BuildingTouchUpEvent event) {
        if (unfocused) {
            skipTutorial();
        }
    }

    /**
     * Deferred with postRunnable so the tutorial is torn down after the current event has been
     * handled, not from inside this stage's handler.
     */
    private void skipTutorial() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                tutorial.skipTutorial();
            }
        });
    }
}
