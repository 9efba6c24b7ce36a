/*
 * Device event that adds a target position to the device and building pair kept by
 * BaseDeviceEvent; callers fill it only through the three-argument set, since the one-building set
 * throws.
 */
package com.dralevia.sandship.runtime.events.device;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class TargetPlaceEvent extends BaseDeviceEvent {

    private Position targetPosition;

    public TargetPlaceEvent() {
        super();
        // Allocated once here, then overwritten in place by set.
        this.targetPosition = new Position();
    }

    public Position getTargetPosition() {
        return targetPosition;
    }

    public void set(EngineComponent<? extends NetworkItemModel, ? extends DeviceViewComponent> otherDeviceEc,
                    EngineComponent<BuildingModel, BuildingView> buildingEc,
                    Position targetPosition) {
        set(otherDeviceEc, buildingEc);
        // Copies the coordinates instead of keeping the caller's object, so later changes to the
        // argument leave this target unchanged.
        this.targetPosition.set(targetPosition.getX(), targetPosition.getY());
    }

    @Deprecated
    @Override
    public void set(EngineComponent<BuildingModel, BuildingView> buildingEc) {
        // Any call fails at run time, whatever the argument.
        throw new GdxRuntimeException("Method not supported!");
    }
}
