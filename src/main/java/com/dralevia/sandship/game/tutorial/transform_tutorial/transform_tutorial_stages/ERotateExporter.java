/*
 * Tutorial stage that has the player turn the output container at cell (0,6) until it faces west.
 * highlights turns on the ROTATE modifier only for that cell, limits input to it with a rectangle
 * constraint and focuses the device there, while arrows points a hand guide at it. onDeviceRotate
 * watches rotations and moves the tutorial to the next stage once an output container faces WEST.
 * catchupState resets the selected building to this stage's starting layout by loading a
 * blueprint, and clean removes the constraint that highlights created.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.contraints.BuildingSpaceRectConstraint;
import com.dralevia.sandship.game.contraints.Constraint;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

public class ERotateExporter extends TutorialStage {

    /**
     * Single-cell constraint that is created in highlights and passed to removeConstraint in
     * clean, so it only holds a value once highlights has run.
     */
    Constraint exporterConstraint;

    public ERotateExporter(Tutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(false);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_TRANSFORM_E_ROTATE_EXPORTER), 2);
        speechDialog.setAutoPool(false);
    }

    @Override
    protected void highlights() {

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        // Fails fast when no building is selected, because every following step acts on the
        // selected controller's grid.
        if(controller == null) throw new GdxRuntimeException("Invalid tutorial state, building controller is null");


        // Only the one-by-one cell at (0,6) gets ROTATE enabled, and onDeviceRotate disables it
        // again before advancing.
        Sandship.API().Ship().getSelectedBuildingController().setModifierEnabled(0, 6, 1, 1, true, TransportNodeModifier.ROTATE);

        exporterConstraint = new BuildingSpaceRectConstraint();
        exporterConstraint.getConstraintRectangle().set(0, 6, 1, 1);

        controller.focusDevice(controller.getDeviceECAtXY(0, 6));

        Sandship.API().Constraints().enableArea(exporterConstraint);
    }


    @EventHandler
    public void onDeviceRotate(DeviceRotateEvent rotateEvent) {
        // Rotations of other device types are ignored. The check uses the component ID and not the
        // position, so any output container that turns to WEST ends the stage.
        if(rotateEvent.getDevice().getComponentID().equals(ComponentIDLibrary.EngineComponents.OUTPUTCONTAINEREC)) {

            NetworkItemModel networkItemModel = (NetworkItemModel)rotateEvent.getDevice().getModelComponent();
            if(networkItemModel.getOrientation().equals(Orientation.WEST)) {
                // Rotation is locked again before nextStage, so later stages start with the
                // container left at WEST.
                Sandship.API().Ship().getSelectedBuildingController().setModifierEnabled(0, 6, 1, 1, false, TransportNodeModifier.ROTATE);
                tutorial.nextStage();
            }
        }
    }


    @Override
    protected void arrows() {
        ArrowGuide arrowGuide = new ArrowGuide();

        BaseGuide.BuildingSpaceTarget coords = new BaseGuide.BuildingSpaceTarget(-0.5f, 5, 1, 1);
        arrowGuide.target(coords);


        arrowGuide.drawable(new ArrowDrawable(tutorial.getHandDrawable(), handWidth, handHeight, handWidth, handHeight * 0.6f));


        arrowGuide.setGuideRotation(Orientation.NORTH);
        arrowGuide.relativeOffset(1, 1.2f);


        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);

    }

    @Override
    protected void catchupState() {

        // Selects the first building when none is selected, so the lines below always have a
        // controller to work with.
        if(Sandship.API().Ship().getSelectedBuildingController() == null) {
            Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        }

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        // A running building is stopped before its layout is replaced by the blueprint.
        if(controller.isExecuting()) controller.stopExecution();

        // Loads the blueprint stored under key 4 of STAGE_BLUEPRINT_MAP into the selected
        // building.
        Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(Sandship.API().Ship().getSelectedBuildingController(), Gdx.files.internal(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(4)));
        Sandship.API().Blueprints().getRenderController().animateIn(false);
    }

    @Override
    public void clean() {
        super.clean();

        // Undoes the enableArea call from highlights; the ROTATE change on (0,6) is reverted in
        // onDeviceRotate rather than here.
        Sandship.API().Constraints().removeConstraint(exporterConstraint);

    }
}
