/*
 * Contract for strategies that pick a blueprint's gradient colours and decide which of a
 * building's devices are visible. The renderer asks for the top and bottom colours, and
 * resolveDeviceVisibility sets each device view's visibility.
 */
package com.dralevia.sandship.game.rendering.systems.blueprintRenderBehaviours;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public interface BlueprintRenderBehaviour {

    Color getTopColor();

    Color getBottomColor();

    /**
     * Implementations may use the building's transport network to look up nodes at device
     * positions; some ignore the building entirely.
     */
    void resolveDeviceVisibility(EngineComponent<BuildingModel, BuildingView> buildingComponent, Array<EngineComponent<NetworkItemModel, DeviceViewComponent>> devices);

}
