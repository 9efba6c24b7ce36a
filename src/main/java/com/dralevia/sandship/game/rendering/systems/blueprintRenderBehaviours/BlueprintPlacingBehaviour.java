/*
 * Blueprint behaviour that uses a fixed red gradient and hides every device the selected building
 * controller reports as compatible, showing all others. Each call to resolveDeviceVisibility sets
 * visibility on every device passed in, so no earlier state survives. The building component
 * argument is not used.
 */
package com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class BlueprintPlacingBehaviour implements BlueprintRenderBehaviour {

    /**
     * These colour instances are returned directly by the getters, so a caller that modifies them
     * changes the colours for every later frame.
     */
    private Color topColor = new Color(1.0f, 0.27450982f, 0.27450982f, 1.0f);

    private Color bottomColor = new Color(1.0f, 0.39215687f, 0.39215687f, 1.0f);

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
            // Visibility is the inverse of compatibility: compatible devices are hidden and
            // incompatible ones stay shown.
            boolean visible = !Sandship.API().Ship().getSelectedBuildingController().isCompatibleDevice(deviceComponent.getComponentID());
            deviceComponent.getViewComponent().setVisible(visible);
        }
    }
}
