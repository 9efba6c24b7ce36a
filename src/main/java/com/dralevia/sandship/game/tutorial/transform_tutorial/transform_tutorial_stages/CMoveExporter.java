/*
 * Tutorial stage where the player drags the exporter device to the cell at 0,6. highlights
 * restricts which devices may be translated, locks the building's input handling, registers two
 * building-space touch constraints and finds the exporter. arrows draws a hand that follows the
 * exporter's live position toward the target cell. onDeviceMove advances once a lone output
 * container reaches 0,6, and clean undoes the constraints and locks. catchupState prepares the
 * building when the stage is entered directly: selected, stopped, in translate mode and loaded
 * with blueprint entry 2.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.building.BuildingController;
import com.dralevia.sandship.game.contraints.BuildingSpaceRectConstraint;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.contraints.ConstraintMask;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.guides.DragArrowGuide;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.enums.EditModeType;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.transport_network.DeviceTemporaryMoveEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

import java.util.Iterator;

public class CMoveExporter extends TutorialStage {

    /**
     * Larger building-space area whose mask covers only touch-up events; removed in clean.
     */
    Constraint disabledPlacementSquare;

    /**
     * Area 0,0,8,8 whose mask covers touch down, drag and up; removed in clean.
     */
    Constraint allowedPlacementSquare;
    /**
     * The building's output container device, found in highlights and read by the drag guide's
     * dynamic target whenever the guide asks for a position.
     */
    EngineComponent<NetworkItemModel, DeviceViewComponent> exporter;

    public CMoveExporter(Tutorial tutorial, int stageNumber) {
        super(tutorial, stageNumber);
    }

    @Override
    protected void texts() {

        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_TRANSFORM_C_MOVE_EXPORTER), 2);
        speechDialog.setAutoPool(false);
    }


    @Override
    protected void highlights() {
        // Uses the selected building without a null check, so catchupState or an earlier stage
        // must already have selected one.
        final IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();

        // Order matters: every modifier in the area is turned off, translation alone is turned
        // back on for the whole area, then switched off again for the 0,7,7,1 sub-area; swapping
        // the last two calls would leave that sub-area movable.
        buildingController.setAllModifiersEnabled(0,0,8,8, false);
        buildingController.setModifierEnabled(0, 0, 8, 8, true, TransportNodeModifier.TRANSLATE);
        buildingController.setModifierEnabled(0, 7, 7, 1, false, TransportNodeModifier.TRANSLATE);
        // Rectangle selection is disabled and the input mode locked, which also keeps moves to one
        // device as onDeviceMove requires; the cast needs the concrete BuildingController, and
        // clean reverses both.
        buildingController.getInputHandler().setSelectionRectEnabled(false);
        ((BuildingController)buildingController).setLockedInputMode(true);

        allowedPlacementSquare = new BuildingSpaceRectConstraint();
        // The mask is a bitwise OR of three touch flags, so this constraint acts on touch down,
        // drag and touch up.
        allowedPlacementSquare.setMask(
                ConstraintMask.TOUCHDRAGGED.getMask() | ConstraintMask.TOUCHUP.getMask() |
                        ConstraintMask.TOUCHDOWN.getMask()
        );
        allowedPlacementSquare.getConstraintRectangle().set(0, 0, 8, 8);

        disabledPlacementSquare = new BuildingSpaceRectConstraint();
        // Only the touch-up flag is set here, over the wider rectangle -5,-2,15,15.
        disabledPlacementSquare.setMask(
                ConstraintMask.TOUCHUP.getMask()
        );
        disabledPlacementSquare.getConstraintRectangle().set(-5, -2, 15, 15);
        Sandship.API().Constraints().enableArea(disabledPlacementSquare);
        Sandship.API().Constraints().enableArea(allowedPlacementSquare);

        // remember the exporter device so the drag guide can follow it
        BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
        // Walks all engine components of the building; if several hold an OutputContainerModel,
        // the last one found is kept.
        Iterator iterator = buildingModel.getEngineComponents().iterator();
        while (iterator.hasNext()) {
            EngineComponent component = (EngineComponent) iterator.next();
            if (component.getModelComponent() instanceof OutputContainerModel) {
                exporter = component;
            }
        }
    }

    @Override
    protected void arrows() {
        DragArrowGuide arrowGuide = new DragArrowGuide();

        // The dynamic target reads the exporter's current position on each query, so the hand
        // starts wherever the exporter is now, treated as a 1 by 1 cell.
        arrowGuide.target(new BaseGuide.BuildingSpaceTarget(new BaseGuide.Target.DynamicTarget() {
            @Override
            public float getX() {
                return exporter.modelComponent.getPosition().getX();
            }

            @Override
            public float getY() {
                return exporter.modelComponent.getPosition().getY();
            }

            @Override
            public float getHeight() {
                return 1;
            }

            @Override
            public float getWidth() {
                return 1;
            }
        }));

        // Destination is the 1 by 1 cell at 0,6, the same position onDeviceMove checks.
        arrowGuide.toTarget(new BaseGuide.BuildingSpaceTarget(0, 6, 1, 1));

        arrowGuide.drawable(new ArrowDrawable(tutorial.getHandDrawable(), handWidth, handHeight, handWidth, handHeight * 0.6f));
        arrowGuide.setGuideRotation(Orientation.NORTH);
        arrowGuide.relativeOffset(0.5f, 0.5f);
        arrowGuide.toRelativeOffset(0.5f, 0.5f);
        arrows.add(arrowGuide);
        tutorial.getTextDialogGroup().addActor(arrowGuide);

    }

    @EventHandler
    public void onDeviceMove(DeviceTemporaryMoveEvent event) {
        // A move of any count other than one is ignored; a group drag of two devices, for example,
        // never advances the stage.
        Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices = event.getDevices();
        if (devices.size != 1) return;

        NetworkItemModel movingDevice = devices.first().getModelComponent();

        final IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();


        // Advances only when the single device is an output container at exactly x 0 and y 6; any
        // other cell or device type keeps the stage running.
        if (movingDevice instanceof OutputContainerModel) {
            Position position = movingDevice.getPosition();
            if (position.getX() == 0 && position.getY() == 6) {
                // The translate tracker's manipulation is ended before the stage changes, so the
                // drag in progress does not carry into the next stage.
                buildingController.getInputHandler().getBuildingTrackers().getDeviceTranslateTracker().endManipulating();
                tutorial.nextStage();
            }
        }

    }

    @Override
    protected void catchupState() {
        // Selects the first ship building if nothing is selected, then stops execution if it is
        // running.
        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            EngineComponent<BuildingModel, ?> rocketBuilding = Sandship.API().Ship().getBuildings().first();
            Sandship.API().Ship().selectBuilding((EngineComponent) rocketBuilding);
        }
        final IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        if (buildingController.isExecuting()) {
            buildingController.stopExecution();
        }
        // Puts the building straight into translate mode, the mode BEnterMoveMode waits for, so
        // the drag works without pressing the move button.
        buildingController.setManipulationMode(EditModeType.TRANSLATE);
        Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(Sandship.API().Ship().getSelectedBuildingController(), Gdx.files.internal(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(2)));
        Sandship.API().Blueprints().getRenderController().animateIn(false);
    }

    @Override
    public void clean() {
        super.clean();

        // Removes both constraints, re-enables every modifier in 0,0,8,8 and undoes the selection
        // and input-mode locks set in highlights.
        Sandship.API().Constraints().removeConstraint(disabledPlacementSquare);
        Sandship.API().Constraints().removeConstraint(allowedPlacementSquare);

        final IBuildingController buildingController = Sandship.API().Ship().getSelectedBuildingController();
        buildingController.setAllModifiersEnabled(0, 0, 8, 8, true);
        buildingController.getInputHandler().setSelectionRectEnabled(true);
        ((BuildingController)buildingController).setLockedInputMode(false);
    }
}
