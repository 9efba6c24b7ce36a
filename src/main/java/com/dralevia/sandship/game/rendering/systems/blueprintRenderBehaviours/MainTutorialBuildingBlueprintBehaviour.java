/*
 * Tutorial blueprint behaviour with a semi-transparent blue gradient that hides devices sitting on
 * transport-network nodes once certain devices have been placed. The constructor registers the
 * instance for events. A DevicePlaceEvent for PRESSEC, HEATEREC or CUTTEREC sets a flag, and any
 * TutorialStageCompleteEvent clears it. Hiding therefore lasts from such a placement until the
 * next stage completes.
 */
package com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.tutorial.TutorialStageCompleteEvent;

public class MainTutorialBuildingBlueprintBehaviour implements BlueprintRenderBehaviour, EventListener {

    /**
     * These are the default blue values at 0.8 alpha, so the blueprint lets the scene show
     * through.
     */
    private Color topColor = new Color(0.22745098f, 0.3529412f, 0.75686276f, 0.8f);

    private Color bottomColor = new Color(0.30588236f, 0.5764706f, 0.85882354f, 0.8f);

    /**
     * This flag is shared between the event handlers and resolveDeviceVisibility and starts false,
     * so nothing is hidden before a qualifying placement.
     */
    private boolean appliedOnDevice = false;

    public MainTutorialBuildingBlueprintBehaviour () {
        Sandship.API().Events().registerEventListener(this);
    }

    @EventHandler
    public void onDevicePlaceEvent (DevicePlaceEvent event) {
        // Placements of other devices leave the flag unchanged, and repeated qualifying placements
        // just keep it true.
        if (event.getDevice().equals(ComponentIDLibrary.EngineComponents.PRESSEC) ||
        event.getDevice().equals(ComponentIDLibrary.EngineComponents.HEATEREC) ||
        event.getDevice().equals(ComponentIDLibrary.EngineComponents.CUTTEREC)) {
            appliedOnDevice = true;
        }
    }

    @EventHandler
    public void onTutorialStageCompleted (TutorialStageCompleteEvent event) {
        appliedOnDevice = false;
    }

    @Override
    public Color getTopColor() {
        return topColor;
    }

    @Override
    public Color getBottomColor() {
        return bottomColor;
    }

    @Override
    public void resolveDeviceVisibility(EngineComponent<BuildingModel, BuildingView> buildingComponent, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices) {
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> deviceComponent : devices) {
            Position devicePosition = deviceComponent.getModelComponent().getPosition();
            // A device stays visible if no network node exists at its position or the flag is
            // unset; it is hidden only when both a node exists and the flag is set.
            if (buildingComponent.getModelComponent().getTransportNetwork().getNodeAt(devicePosition.getX(), devicePosition.getY()) == null || !appliedOnDevice) {
                deviceComponent.getViewComponent().setVisible(true);
            } else {
                deviceComponent.getViewComponent().setVisible(false);
            }
        }
    }
}
