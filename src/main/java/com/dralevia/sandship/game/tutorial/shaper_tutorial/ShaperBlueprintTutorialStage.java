/*
 * Blueprint tutorial stage built around the caster device. highlights first lets the base stage
 * set up, then monitors the caster already in the selected building and records the caster's cell
 * from the blueprint data. Each move, rotate and place event runs the blueprint fill check and
 * then tests one device. When a caster sits at the recorded cell facing west while the blueprint
 * is still unmatched, the stage monitors that device, opens its recipe selector and schedules the
 * next stage. The recipe button obtained there is exposed through a getter.
 */
package com.dralevia.sandship.game.tutorial.shaper_tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.game.tutorial.Tutorial;
import com.dralevia.sandship.game.tutorial.TutorialBlueprintStage;
import com.dralevia.sandship.game.ui.buildings.DevicePropertiesWidget;
import com.dralevia.sandship.game.ui.refactored.ButtonsLibrary;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.events.transport_network.DeviceTemporaryMoveEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class ShaperBlueprintTutorialStage extends TutorialBlueprintStage {

    /**
     * Component ID that every check in this stage compares against.
     */
    private final ComponentID shaper = ComponentIDLibrary.EngineComponents.CASTEREC;

    private DevicePropertiesWidget devicePropertiesWidget;

    /**
     * Caster cell taken from the blueprint; both stay -1 when the blueprint has no caster entry.
     */
    protected int shaperX = -1;
    protected int shaperY = -1;

    private ButtonsLibrary.DeviceRecipeSelectButton deviceRecipeSelectButton;

    public ButtonsLibrary.DeviceRecipeSelectButton getDeviceRecipeSelectButton() {
        return deviceRecipeSelectButton;
    }

    public ShaperBlueprintTutorialStage(Tutorial tutorial, int stageCount, FileHandle tutorialBlueprintFile) {
        super(tutorial, stageCount, tutorialBlueprintFile);
    }

    @Override
    protected void highlights() {
        super.highlights();

        // Requires a selected building; the properties widget is the one that belongs to that
        // building's model.
        BuildingModel model =  Sandship.API().Ship().getSelectedBuildingController().getBuilding().getModelComponent();
        devicePropertiesWidget = Sandship.API().UIController().UserInterface().getBuildingUIManager(model).getDevicePropertiesWidget();

        // Monitor the shaper device already in the building
        for (EngineComponent engineComponent : model.getEngineComponents()) {
            if (engineComponent.getComponentID().equals(shaper)) {
                devicePropertiesWidget.setMonitor(engineComponent);
                break;
            }
        }
        // Remember shaper position
        for (UserGameDataPacket.BuildingDeviceData device : getBlueprintData().getDevices()) {
            if (device.getEngineComponent().equals(shaper)) {
                // The cast truncates, so a blueprint coordinate of 4.0 becomes 4; checkToShowArrow
                // compares these ints with the placed device's position.
                shaperX = (int) device.getPosition().getX();
                shaperY = (int) device.getPosition().getY();
                break;
            }
        }
    }


    /**
     * Relies on devicePropertiesWidget from highlights: it shows the widget in the right panel,
     * then reads the recipe button from its RECIPE generator, and the cast throws if that
     * generator is of another type.
     */
    public void showRecipeButtonForMainDevice() {
        // Create recipe select button
        Sandship.API().UIController().UserInterface().updateRightPanel(devicePropertiesWidget, true);

        DevicePropertiesWidget.RecipeIndicatorGenerator generator = (DevicePropertiesWidget.RecipeIndicatorGenerator) devicePropertiesWidget.getGeneratorTypeMapper().get(DevicePropertiesWidget.PropertyGeneratorType.RECIPE);

        this.deviceRecipeSelectButton = generator.getDeviceRecipeSelectButton();
    }

    @Override
    protected void processDeviceMove(DeviceTemporaryMoveEvent event) {
        // The fill check runs before the caster test on each move, rotate and place event.
        isBlueprintFilledSuccessfully();

        // Only the first device of the moved group is tested; an empty group skips the test.
        EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent = null;

        for (EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> device: event.getDevices()) {
            engineComponent = device;
            break;
        }

        if (engineComponent != null) {
            checkToShowArrow(engineComponent);
        }
    }

    @Override
    protected void processDeviceRotate(DeviceRotateEvent event) {
        isBlueprintFilledSuccessfully();

        checkToShowArrow(event.getDevice());
    }

    @Override
    protected void processDevicePlace(DevicePlaceEvent event) {
        isBlueprintFilledSuccessfully();

        checkToShowArrow(event.getDevice());
    }

    /**
     * Instead of drawing an arrow, this advances the tutorial once all four conditions hold: for
     * example, a caster at (shaperX, shaperY) facing WEST with the blueprint not yet matched. The
     * same caster facing any other way, or any other device at that cell, leaves the stage
     * unchanged.
     */
    private void checkToShowArrow(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> engineComponent) {

        Position position = engineComponent.getModelComponent().getPosition();

        boolean isEqualsByPosition = (position.getX() == shaperX && position.getY() == shaperY);

        if (  engineComponent.getModelComponent().getOrientation() == Orientation.WEST &&
                shaper.equals(engineComponent.getComponentID()) &&
                isEqualsByPosition &&
                !isBlueprintMatched()) {

            // Set required device as monitor
            devicePropertiesWidget.setMonitor((EngineComponent) engineComponent);
            showRecipeButtonForMainDevice();

            // complete this stage of tutorial, as the base class does, outside the current event
            // dispatch: a drag that turned the caster commits its belt after the rotate event, and
            // that belt takes the focus the next stage gives the caster
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    tutorial.nextStage();
                }
            });
        }
    }

    @Override
    protected void arrows() {
    }

    @Override
    protected void catchupState() {

    }
}
