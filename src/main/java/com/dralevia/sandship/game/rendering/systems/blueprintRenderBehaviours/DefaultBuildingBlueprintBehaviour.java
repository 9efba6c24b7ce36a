/*
 * Default blueprint behaviour with a fixed opaque blue gradient that makes every device visible.
 */
package com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class DefaultBuildingBlueprintBehaviour implements BlueprintRenderBehaviour {

    /**
     * The RGB values match the tutorial behaviour, but alpha is 1 here instead of 0.8.
     */
    private Color topColor = new Color(0.22745098f, 0.3529412f, 0.75686276f, 1.0f);

    private Color bottomColor = new Color(0.30588236f, 0.5764706f, 0.85882354f, 1.0f);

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
        for (EngineComponent<NetworkItemModel, DeviceViewComponent> device : devices) {
            device.getViewComponent().setVisible(true);
        }
    }
}
