/*
 * Shows the cost of extending a device path and charges only for devices the player lacks in
 * storage. A path-extend start event records the device, price multiplier, size and stored count.
 * Each drag event compares the path length with that count, then either rebuilds and shows the
 * base cost table or hides it. The stop event plays the accept animation. The base class's
 * single-device placement handlers are overridden as no-ops, so only the path-extend events drive
 * this widget.
 */
package com.dralevia.sandship.game.ui.widgets;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintDraggedEvent;
import com.dralevia.sandship.runtime.events.device.DeviceCancelPlaceEvent;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendDragEvent;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendStartEvent;
import com.dralevia.sandship.runtime.events.device.DevicePathExtendStopEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceStartPlaceEvent;
import com.dralevia.sandship.runtime.events.device.LinkedDevicePlaceEvent;
import com.dralevia.sandship.runtime.events.game.FrameEvent;

public class DeviceCostExtendWidget extends DeviceCostWidget {


    /**
     * Separate from the base class's private flag; set by the start event and cleared on stop, so
     * drags outside an extension are ignored.
     */
    private boolean started;
    private int amountOfDeviceStoredInWarehouse = 0;
    private Cost costPerDevice;

    @EventHandler
    public void onDevicePathExtendStart (DevicePathExtendStartEvent event) {
        started = true;
        devicePlacing = event.getComponentToMake();
        priceMultiplier = event.getPriceMultiplier();
        EngineComponent engineComponent = Sandship.API().Components().engineReference(devicePlacing);
        deviceSize.setFrom(((NetworkItemModel)engineComponent.getModelComponent()).getSize());

        costPerDevice = ((NetworkItemModel)engineComponent.modelComponent).getCost();

        // Read once per extension, so storage changes during the drag are not reflected.
        amountOfDeviceStoredInWarehouse = Sandship.API().Player().getDeviceDataProvider().getAmountOfDeviceInStorage(devicePlacing);
    }

    @Override
    @EventHandler
    public void onFrameEvent (FrameEvent event) {
        // Re-declared with the handler annotation and delegates unchanged to the base positioning.
        super.onFrameEvent(event);
    }

    @EventHandler
    public void onDevicePathExtendDrag (DevicePathExtendDragEvent event) {

        if (!started) {
            return;
        }

        final int currentPathLength = event.getCurrentPathLength();

        // Stored devices are used first: a path of 5 with 3 stored bills 2 devices, while a path
        // of 2 with 3 stored gives -1 and hides the panel.
        final int leftAmountToMake = currentPathLength - amountOfDeviceStoredInWarehouse;

        if (leftAmountToMake > 0) {
            build(leftAmountToMake);
            show();
        } else {
            hide();
        }
    }

    @EventHandler
    public void onDevicePathExtendStop (DevicePathExtendStopEvent event) {

        hideWithAcceptAnim();
        started = false;

    }

    @Override
    public void onDeviceSelectionStartPlaceEvent (BlueprintDraggedEvent event) {
        // ignored
    }

    @Override
    public void onDeviceStartPlace (DeviceStartPlaceEvent event) {
       // ignored
    }

    @Override
    public void onDeviceDragEvent (DevicePathExtendDragEvent event) {
        // ignored
    }

    @Override
    public void onCancelPlace (DeviceCancelPlaceEvent event) {
        // ignored
    }

    @Override
    public void onLinkPlace (LinkedDevicePlaceEvent event) {
        // ignored
    }

    @Override
    public void onDevicePlace (DevicePlaceEvent event) {
       // ignored
    }
}
