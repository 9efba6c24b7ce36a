/*
 * Device event for moving one device. It records the start cell the device left, whether the move
 * was part of a group translate, and a linked-pair end cell that is set separately. The set
 * overloads chain: the five-argument one calls the four-argument one, which calls the inherited
 * two-argument set and then stores the start cell.
 */
package com.dralevia.sandship.runtime.events.device;

import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.viewcomponents.DeviceViewComponent;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;

public class DeviceMoveEvent extends BaseDeviceEvent {

    private int startX;
    private int startY;

    /**
     * Package-private, unlike the other fields. Only the five-argument set turns it on, and reset
     * turns it off.
     */
    boolean isGroupTranslate;

    /**
     * Filled only through its setters, never by a set overload.
     */
    private int linkedPairEndX;
    private int linkedPairEndY;

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getLinkedPairEndX() {
        return linkedPairEndX;
    }

    public void setLinkedPairEndX(int linkedPairEndX) {
        this.linkedPairEndX = linkedPairEndX;
    }

    public int getLinkedPairEndY() {
        return linkedPairEndY;
    }

    public void setLinkedPairEndY(int linkedPairEndY) {
        this.linkedPairEndY = linkedPairEndY;
    }

    public boolean isGroupTranslate() {
        return isGroupTranslate;
    }

    public void set(int startX, int startY, EngineComponent<NetworkItemModel, DeviceViewComponent> device, EngineComponent<BuildingModel, BuildingView> building) {
        set(device, building);
        this.startX = startX;
        this.startY = startY;
    }

    public void set(int startX, int startY, EngineComponent<NetworkItemModel, DeviceViewComponent> device, EngineComponent<BuildingModel, BuildingView> building,
                    boolean groupTranslate) {
        set(startX, startY, device, building);
        // Written after the delegated call, which leaves the flag alone, so it stays true until
        // reset.
        this.isGroupTranslate = true;
    }

    @Override
    public void reset() {
        super.reset();
        // Only the group flag is cleared here; the start and linked-pair cells keep their values
        // until the next set or setter.
        isGroupTranslate = false;
    }
}
