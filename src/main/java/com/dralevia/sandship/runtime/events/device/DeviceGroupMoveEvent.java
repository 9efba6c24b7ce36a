/*
 * Bundles a batch of device move events and device delete events for one building into a single
 * event. set copies the elements of the given arrays into arrays owned by this event, and reset
 * empties them, so set should follow a reset or run on a fresh instance. debugLog prints the
 * batch: deletions first, then moves with each move's start cell.
 */
package com.dralevia.sandship.runtime.events.device;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.building.BaseBuildingEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;

public class DeviceGroupMoveEvent extends BaseBuildingEvent {

    private static final Logger logger = LoggerFactory.getLogger(DeviceGroupMoveEvent.class);

    /**
     * Created once and kept for the event's lifetime. set and reset only add to or clear these
     * arrays, so the getters hand back the same array objects across uses.
     */
    private Array<DeviceDeleteEvent> deviceDeleteEvents = new Array<>();
    private Array<DeviceMoveEvent> deviceMoveEvents = new Array<>();

    public Array<DeviceDeleteEvent> getDeviceDeleteEvents() {
        return deviceDeleteEvents;
    }

    public Array<DeviceMoveEvent> getDeviceMoveEvents() {
        return deviceMoveEvents;
    }

    public void set(EngineComponent<BuildingModel, BuildingView> building, Array<DeviceMoveEvent> deviceMoveEvents, Array<DeviceDeleteEvent> deviceDeleteEvents) {
        super.set(building);
        // addAll appends, so calling set twice without a reset in between keeps the first batch as
        // well.
        this.deviceMoveEvents.addAll(deviceMoveEvents);
        this.deviceDeleteEvents.addAll(deviceDeleteEvents);
    }

    @Override
    public void reset() {
        super.reset();
        deviceMoveEvents.clear();
        deviceDeleteEvents.clear();
    }

    public void debugLog() {
        logger.info("========");
        logger.info("DELETING");
        for(DeviceDeleteEvent deviceDeleteEvent: deviceDeleteEvents) {
            // Assumes each delete event holds a device; a null device would throw here.
            logger.info("DeletingDevice: " + deviceDeleteEvent.getDevice().getComponentID());
            // The cast is needed because getDevice returns a wildcard model type.
            logger.info("\tPos: " + ((NetworkItemModel) deviceDeleteEvent.getDevice().getModelComponent()).getPosition());
        }

        logger.info("========");
        logger.info("TRANSLATING");
        for(DeviceMoveEvent deviceMoveEvent: deviceMoveEvents) {
            logger.info("TranslatingDevice: " + deviceMoveEvent.getDevice().getComponentID());
            Position position = ((NetworkItemModel) deviceMoveEvent.getDevice().getModelComponent()).getPosition();
            // Prints the recorded start cell next to the current position, for example "From: 3:4"
            // followed by a tab and the Position's text.
            logger.info("From: " + deviceMoveEvent.getStartX() + ":" + deviceMoveEvent.getStartY() + " \tPos: " + position);
        }
    }
}
