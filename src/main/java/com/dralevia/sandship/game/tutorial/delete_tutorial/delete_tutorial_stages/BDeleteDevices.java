package com.dralevia.sandship.game.tutorial.delete_tutorial.delete_tutorial_stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.guides.ArrowDrawable;
import com.dralevia.sandship.game.guides.ArrowGuide;
import com.dralevia.sandship.game.guides.BaseGuide;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialStage;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.input.BuildingTouchUpEvent;
import com.dralevia.sandship.runtime.events.input.UITouchUpEvent;

/**
 * Stage that points an arrow at one device to delete and moves the arrow to the next listed device
 * after each matching deletion. It advances once the blueprint's list of devices to delete is
 * empty.
 */
public class BDeleteDevices extends TutorialStage {

    private ArrowGuide arrowGuide;
    private EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> deviceEC;

    private BaseGuide.BuildingSpaceTarget currentTarget;
    /**
     * A touch-up skips the tutorial unless a device was deleted since the previous touch-up.
     * Building and UI touch-ups share this flag, and the first touch-up after the stage starts
     * never skips.
     */
    private boolean skipTutorial = false;
    private float deviceX, deviceY;

    public BDeleteDevices(Tutorial tutorial, int stageCount) {
        super(tutorial, stageCount);
    }

    /**
     * Must be set before the stage runs, since highlights throws without it. clean clears it, so
     * each run needs a device again.
     */
    public void setDeviceEC(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> deviceEC) {
        this.deviceEC = deviceEC;
    }

    @Override
    protected void texts() {
        speechDialog.setVisible(false);
    }

    @Override
    protected void highlights() {
        Sandship.API().UIController().UserInterface().enableEverythingInside();

        ObjectMap<String, Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>>> devicesForDelete =
                Sandship.API().Blueprints().getTutorialBlueprintUtil().getDevicesToDelete();
        if (devicesForDelete == null || devicesForDelete.isEmpty()) {
            throw new GdxRuntimeException("Invalid delete tutorial state, should have something to delete at this point.");
        }

        if (deviceEC == null) {
            throw new GdxRuntimeException("Invalid delete tutorial state, no device provided.");
        }

    }

    @Override
    protected void arrows() {
        if (arrowGuide == null) {
            arrowGuide = new ArrowGuide();
            // deviceX and deviceY may still be 0 here. updateDeviceCoordinates below moves the
            // target onto the device, and it needs currentTarget to exist first.
            currentTarget = new BaseGuide.BuildingSpaceTarget(deviceX, deviceY, 1f, 1f);

            arrowGuide.target(currentTarget);
            arrowGuide.drawable(new ArrowDrawable(tutorial.getArrowDrawable(), arrowWidth, arrowHeight, arrowWidth, arrowHeight));
        }

        updateDeviceCoordinates();

        arrowGuide.setGuideRotation(Orientation.SOUTH);
        arrowGuide.relativeOffset(1.2f, 1.2f);

        arrows.add(arrowGuide);
        tutorial.getTextDialogGroup().addActor(arrowGuide);
    }


    @Override
    protected void catchupState() {
        // only if nothing is selected do we select it
        if (Sandship.API().Ship().getSelectedBuildingController() == null) {
            Sandship.API().Ship().selectBuilding(Sandship.API().Ship().getBuildings().first());
        }
    }

    @Override
    public void clean() {
        super.clean();
        skipTutorial = false;
        deviceEC = null;
    }

    @EventHandler
    public void onDeviceDelete(DeviceDeleteEvent event) {
        skipTutorial = false;
        String currentBlueprint = tutorial.getBlueprintName();

        Array<EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent>> devicesToDelete =
                Sandship.API().Blueprints().getTutorialBlueprintUtil().getDevicesToDelete().get(currentBlueprint);

        // An empty list means every device to delete is gone, so advance instead of retargeting.
        if (devicesToDelete.isEmpty()) {
            tutorial.nextStage();
        } else {
            EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> deletedDevice = event.getDevice();
            float deletedX = deletedDevice.getModelComponent().getPosition().getX();
            float deletedY = deletedDevice.getModelComponent().getPosition().getY();

            // The deleted device is matched to the arrow's target by position within a float
            // tolerance, not by reference. Deleting any other device leaves the arrow where it is.
            if (MathUtils.isEqual(deletedX, deviceX) && MathUtils.isEqual(deletedY, deviceY)) {
                // Retarget to the first device still listed.
                deviceEC = devicesToDelete.get(0);
                updateDeviceCoordinates();
            }
        }
    }

    @EventHandler
    public void onBuildingTouchUpEvent(BuildingTouchUpEvent event) {
        // if non of the events happen that we are interested in we skip tutorial
        // see onUITouchUpEvent
        if (skipTutorial) {
            skipTutorial();
        }
        skipTutorial = true;
    }

    @EventHandler
    public void onUITouchUpEvent(UITouchUpEvent event) {
        // if non of the events happen that we are interested in we skip tutorial
        // see onBuildingTouchUpEvent
        if (skipTutorial) {
            skipTutorial();
        }
        skipTutorial = true;
    }

    private void skipTutorial() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                tutorial.skipTutorial();
            }
        });
    }

    /**
     * Keeps the cached coordinates and the arrow target in step. Call only after arrows has
     * created currentTarget.
     */
    private void updateDeviceCoordinates() {
        deviceX = deviceEC.getModelComponent().getPosition().getX();
        deviceY = deviceEC.getModelComponent().getPosition().getY();
        currentTarget.updateWorldCoordinates(deviceX, deviceY);
    }

}
