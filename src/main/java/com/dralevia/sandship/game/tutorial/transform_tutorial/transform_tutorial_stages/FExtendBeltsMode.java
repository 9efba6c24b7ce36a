/*
 * Tutorial stage in which the player drags a belt along a fixed L-shaped path, from (6,7) across
 * to (7,7), down to (7,6) and then west along row 6 to (1,6). highlights disables deletion on the
 * path cells, disables the building camera controller and restricts touches with three rectangle
 * constraints, while arrows animates a drag hand along the same waypoints. Every place or rotate
 * event queues fixDeviceRotation, which turns devices on path cells to the facing they need,
 * followed by checkBeltsAreOk, which advances the tutorial once the whole path is correct. clean
 * removes the constraints, re-enables every modifier on both rectangles and unfocuses the device.
 */
package com.dralevia.sandship.game.tutorial.transform_tutorial.transform_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.game.Sandship;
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
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ConveyorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Curve;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.internationalization.I18NKeys;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNode;
import com.dralevia.sandship.runtime.transport.TransportNodeModifier;
import com.dralevia.sandship.runtime.utilities.tutorial.stages.TransformTutorialStages;

public class FExtendBeltsMode extends TutorialStage implements BuildingProvider {

    /**
     * Covers cells (6,7) and (7,7), the top part of the path.
     */
    Constraint firstRowPathConstraint;
    /**
     * Covers row 6 from x=1 through x=7, the long westward run.
     */
    Constraint secondRowPathConstraint;
    /**
     * Wide area that carries only the TOUCHUP bit, so releasing a drag is not tied to the narrow
     * path rectangles.
     */
    Constraint touchUp;

    public FExtendBeltsMode(Tutorial tutorial, int id) {
        super(tutorial, id);
    }

    @Override
    protected void texts() {
        speechDialog.setFacingRight(true);
        speechDialog.addMessage(new InternationalString(I18NKeys.TUTORIAL_TRANSFORM_F_EXTEND_BELTS_MODE), 3);
        speechDialog.setAutoPool(false);
    }

    @Override
    protected void highlights() {
        // DELETE is disabled on exactly the two rectangles the path constraints cover. clean later
        // re-enables all modifiers there.
        Sandship.API().Ship().getSelectedBuildingController().setModifierEnabled(1, 6, 7, 1, false, TransportNodeModifier.DELETE);
        Sandship.API().Ship().getSelectedBuildingController().setModifierEnabled(6, 7, 2, 1, false, TransportNodeModifier.DELETE);
        Sandship.API().Cameras().BuildingCameraController().setEnabled(false);

        /*
        This might look weird, but it's not, because our paths consist of 3 segments. So first one is from side of map
        to the turn of first 90 degree turn. Second part is from first 90 degree turn to the second one, and third one
        is second 90 degree turn to the other side of map
         */
        firstRowPathConstraint = new BuildingSpaceRectConstraint();
        firstRowPathConstraint.getConstraintRectangle().set(6, 7, 2, 1);
        // The two mask bits are OR-ed together, so this rectangle carries both the touch-down bit
        // and the drag bit.
        firstRowPathConstraint.setMask(ConstraintMask.TOUCHDOWN.getMask() | ConstraintMask.TOUCHDRAGGED.getMask());

        secondRowPathConstraint = new BuildingSpaceRectConstraint();
        secondRowPathConstraint.getConstraintRectangle().set(1, 6, 7, 1);
        secondRowPathConstraint.setMask(ConstraintMask.TOUCHDOWN.getMask() | ConstraintMask.TOUCHDRAGGED.getMask());


        touchUp = new BuildingSpaceRectConstraint();
        // Starts at (-5,-5) and spans 15 cells each way, reaching past every path cell on all
        // sides.
        touchUp.getConstraintRectangle().set(-5, -5, 15, 15);
        touchUp.setMask(ConstraintMask.TOUCHUP.getMask());

        Sandship.API().Constraints().enableArea(firstRowPathConstraint);
        Sandship.API().Constraints().enableArea(secondRowPathConstraint);
        Sandship.API().Constraints().enableArea(touchUp);

    }

    @Override
    protected void arrows() {

        DragArrowGuide arrowGuide = new DragArrowGuide();
        // The waypoints follow the cells checkBeltsAreOk inspects: the start at (6,7), the corners
        // at (7,7) and (7,6), and the end at (1,6).
        arrowGuide.target(new BaseGuide.BuildingSpaceTarget(6, 7, 1, 1));
        arrowGuide.toTarget(new BaseGuide.BuildingSpaceTarget(7, 7, 1, 1));
        arrowGuide.toTarget(new BaseGuide.BuildingSpaceTarget(7, 6, 1, 1));
        arrowGuide.toTarget(new BaseGuide.BuildingSpaceTarget(1, 6, 1, 1));

        arrowGuide.drawable(new ArrowDrawable(tutorial.getHandDrawable(), handWidth, handHeight, handWidth, handHeight * 0.6f));

        arrowGuide.setGuideRotation(Orientation.NORTH);


        arrowGuide.relativeOffset(0.5f, 0.5f);
        arrowGuide.toRelativeOffset(0.5f, 0.5f);


        arrows.add(arrowGuide);

        tutorial.getTextDialogGroup().addActor(arrowGuide);

    }

    @Override
    protected void catchupState() {
        // Selects the first building when none is selected, so the controller used below is never
        // null.
        if(Sandship.API().Ship().getSelectedBuildingController() == null) {
            Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        }

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        if(controller.isExecuting()) controller.stopExecution();

        // Loads the blueprint under key 5 of STAGE_BLUEPRINT_MAP after any running execution has
        // been stopped.
        Sandship.API().Blueprints().loadMainBlueprintIntoBuilding(Sandship.API().Ship().getSelectedBuildingController(), Gdx.files.internal(TransformTutorialStages.STAGE_BLUEPRINT_MAP.get(5)));
        Sandship.API().Blueprints().getRenderController().animateIn(false);
    }

    @EventHandler
    public void onDevicePlaceEvent(final DevicePlaceEvent devicePlaceEvent) {

        // postRunnable defers the work to the render thread on a later frame, after the place
        // event has finished dispatching. checkBeltsAreOk then sees the rotation that
        // fixDeviceRotation just applied.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                fixDeviceRotation(devicePlaceEvent.getDevice());
                checkBeltsAreOk();
            }
        });

    }

    @EventHandler
    public void onDeviceRotate(final DeviceRotateEvent deviceRotateEvent) {

        // Uses the same deferral as placement. Each rotate event queues its own runnable, so
        // several may run after the stage has already advanced, which checkBeltsAreOk guards
        // against.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                fixDeviceRotation(deviceRotateEvent.getDevice());
                checkBeltsAreOk();
            }
        });
    }

    /**
     * Turns a device on the path to the facing its cell needs: WEST for y=6 with x from 1 to 7,
     * EAST at (6,7) and SOUTH at (7,7). Devices on any other cell keep their orientation.
     */
    private void fixDeviceRotation(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device) {
        NetworkItemModel networkItemModel = device.getModelComponent();
        Orientation deviceOrientation = networkItemModel.getOrientation();
        Position devicePosition = networkItemModel.getPosition();

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();

        // The position is read as floats and truncated to whole cell indices.
        int x = (int) devicePosition.getX();
        int y = (int) devicePosition.getY();


        if(y == 6 && (x >= 1 && x <= 7)) {
            // we are on first part:
            // We should have everything become realigned
            Orientation orientation = Orientation.WEST;
            if(deviceOrientation != orientation) {
                // Converts the angle gap into quarter turns for rotateDeviceAt. For example, a
                // difference of 180 gives 2 and a difference of -270 gives -3.
                int angleDifference = deviceOrientation.angle() - orientation.angle();
                controller.rotateDeviceAt(x, y, angleDifference / 90);
            }
        } else if(y == 7) {
            if(x == 6) {
                Orientation orientation = Orientation.EAST;
                if(deviceOrientation != orientation) {

                    int angleDifference = deviceOrientation.angle() - orientation.angle();
                    controller.rotateDeviceAt(x, y, angleDifference / 90);

                }
            } else if(x == 7) {
                Orientation orientation = Orientation.SOUTH;
                if(deviceOrientation != orientation) {

                    int angleDifference = deviceOrientation.angle() - orientation.angle();
                    controller.rotateDeviceAt(x, y, angleDifference / 90);
                }
            }

        }
    }

    /**
     * Walks the path in drag order and returns at the first cell that is empty, holds something
     * other than a conveyor, or has the wrong orientation or curve. Only a fully correct path
     * reaches the advance step. The expected cells are (6,7) EAST straight, (7,7) SOUTH clockwise,
     * (7,6) WEST clockwise, and (6,6) through (1,6) WEST straight.
     */
    private void checkBeltsAreOk() {



        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();
        if(controller == null) throw new GdxRuntimeException("Invalid tutorial state, building controller is null");

        BuildingModel buildingModel = controller.getBuilding().getModelComponent();

        TransportNetwork network = buildingModel.getTransportNetwork();

        // check point 6, 7

        TransportNode<NetworkItemModel> node = network.getNodeAt(6, 7);
        // instanceof is also false for a null component, so the cast below is only reached when
        // the cell holds a conveyor.
        if(node == null || !(node.getNetworkComponent() instanceof ConveyorModel)) return;
        ConveyorModel model = (ConveyorModel)node.getNetworkComponent();

        if(!model.getOrientation().equals(Orientation.EAST) || !model.getCurve().equals(Curve.STRAIGHT)) return;

        TransportNode<NetworkItemModel> itemModelTransportNode = network.getNodeAt(7, 7);
        if(itemModelTransportNode == null) return;
        if(itemModelTransportNode.getNetworkComponent() instanceof ConveyorModel) {
            ConveyorModel conveyorModel = (ConveyorModel)itemModelTransportNode.getNetworkComponent();
            if(!conveyorModel.getOrientation().equals(Orientation.SOUTH) || !conveyorModel.getCurve().equals(Curve.CLOCKWISE)) return;
        } else return;

        TransportNode<NetworkItemModel> itemModelTransportNode2 = network.getNodeAt(7, 6);
        if(itemModelTransportNode2 == null) return;
        if(itemModelTransportNode2.getNetworkComponent() instanceof ConveyorModel) {
            ConveyorModel conveyorModel2 = (ConveyorModel)itemModelTransportNode2.getNetworkComponent();
            if(!conveyorModel2.getOrientation().equals(Orientation.WEST) || !conveyorModel2.getCurve().equals(Curve.CLOCKWISE)) return;
        } else return;

        // Counts down from x=6 to x=1, following the belt's westward flow. All six cells must hold
        // straight conveyors facing WEST.
        for(int ix = 6; ix >= 1; ix--) {
            TransportNode<NetworkItemModel> itemModelTransportNode3 = network.getNodeAt(ix, 6);
            if(itemModelTransportNode3 == null) return;
            if(itemModelTransportNode3.getNetworkComponent() instanceof ConveyorModel) {
                ConveyorModel conveyorModel = (ConveyorModel)itemModelTransportNode3.getNetworkComponent();
                if(!conveyorModel.getOrientation().equals(Orientation.WEST) || !conveyorModel.getCurve().equals(Curve.STRAIGHT)) return;
            } else return;


        }

        // Runnables queued by earlier events may run after this stage has already advanced. This
        // check stops them from calling nextStage a second time.
        if(tutorial.getCurrentStage() == this) {

            // Clears the focused device before control passes to the next stage.
            Sandship.API().Ship().getSelectedBuildingController().unfocusDevice();

            tutorial.nextStage();
        }
    }


    @Override
    public void clean() {
        super.clean();

        Sandship.API().Constraints().removeConstraint(touchUp);
        Sandship.API().Constraints().removeConstraint(secondRowPathConstraint);
        Sandship.API().Constraints().removeConstraint(firstRowPathConstraint);

        IBuildingController controller = Sandship.API().Ship().getSelectedBuildingController();

        // Re-enables every modifier, not only DELETE, on the two rectangles that highlights
        // restricted.
        controller.setAllModifiersEnabled(1, 6, 7, 1, true);
        controller.setAllModifiersEnabled(6, 7, 2, 1, true);

        controller.unfocusDevice();
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding() {
        // Requires a selected building controller; if none is selected, this call throws a
        // NullPointerException.
        return Sandship.API().Ship().getSelectedBuildingController().getBuilding();
    }
}
