/*
 * Puzzle blueprint behaviour with a red gradient that shows device slots only while a device is
 * being dragged. The event handlers track the dragged device's id: a start event sets it, and
 * cancel, place and linked-place events clear it. resolveDeviceVisibility hides everything when
 * nothing is dragged and hides devices on network nodes. It shows the rest, with the dragged
 * device fully opaque and the others at 0.6 alpha.
 */
package com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.device.DeviceCancelPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceStartPlaceEvent;
import com.dralevia.sandship.runtime.events.device.LinkedDevicePlaceEvent;

public class PuzzleBuildingBlueprintBehaviourBehaviour implements BlueprintRenderBehaviour, EventListener {

    /**
     * A null value means no drag is in progress, and every device is then hidden.
     */
    private ComponentID draggableDevice;

    /**
     * These are the same red values as the placing behaviour, with full alpha.
     */
    private Color topColor = new Color(1.0f, 0.27450982f, 0.27450982f, 1.0f);

    private Color bottomColor = new Color(1.0f, 0.39215687f, 0.39215687f, 1.0f);

    public PuzzleBuildingBlueprintBehaviourBehaviour () {
        Sandship.API().Events().registerEventListener(this);
    }

    @Override
    public Color getTopColor() {
        return topColor;
    }

    @Override
    public Color getBottomColor() {
        return bottomColor;
    }

    @EventHandler
    public void deviceDragStartEvent (DeviceStartPlaceEvent event) {
        // A second start event before any end event simply replaces the tracked id.
        draggableDevice = event.getDevice().getComponentID();
    }

    @EventHandler
    public void deviceDragEndEvent(DeviceCancelPlaceEvent event) {
        draggableDevice = null;
    }

    @EventHandler
    public void devicePlaceEvent (DevicePlaceEvent event) {
        draggableDevice = null;
    }

    @EventHandler
    public void linkedDevicePlaceEvent (LinkedDevicePlaceEvent event) {
        draggableDevice = null;
    }


    @Override
    public void resolveDeviceVisibility(EngineComponent<BuildingModel, BuildingView> buildingComponent, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices) {
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> deviceComponent : devices) {
            Position devicePosition = deviceComponent.getModelComponent().getPosition();

            // When no drag is in progress, the network lookup is skipped.
            if (draggableDevice == null) {
                deviceComponent.getViewComponent().setVisible(false);
            } else if (buildingComponent.getModelComponent().getTransportNetwork().getNodeAt(devicePosition.getX(), devicePosition.getY()) != null) {
                deviceComponent.getViewComponent().setVisible(false);
            } else {
                deviceComponent.getViewComponent().setVisible(true);
                // Ids are compared with equals; for example, while one device is dragged it is
                // drawn at alpha 1 and the other free slots at 0.6.
                deviceComponent.getViewComponent().setAlpha(deviceComponent.getComponentID().equals(draggableDevice) ? 1 : 0.6f);
                // resolveAlphas runs after each setAlpha on a visible device, so the alpha just
                // chosen is applied in this same pass.
                deviceComponent.getViewComponent().resolveAlphas();
            }

        }
    }
}
