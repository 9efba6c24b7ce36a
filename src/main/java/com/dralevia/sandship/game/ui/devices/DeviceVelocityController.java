/*
 * Puts DeviceJamWidgets into a shared group for building resources whose throughput velocity
 * multiplier is not 1. rebuildSlowVelocityWidgets walks the building controller's processing
 * throughput and calls showSlowVelocityWidget for each such resource. That method skips substance
 * and coins and, when the base velocity is positive, adds one widget per output container in the
 * building's transport network. Every widget added is tracked so that clear can remove them all
 * from the group.
 */
package com.dralevia.sandship.game.ui.devices;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.game.controllers.IBuildingController;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.OutputContainerModel;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.ship.ResourceVelocityProvider;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;

public class DeviceVelocityController {
    private static final Logger logger = LoggerFactory.getLogger(DeviceVelocityController.class);
    private final WidgetGroup widgetGroup;
    private final IBuildingController buildingController;

    private Array<DeviceJamWidget> slowVelocityWidgets = new Array<>();

    public DeviceVelocityController(WidgetGroup widgetGroup, IBuildingController buildingController) {
        this.widgetGroup = widgetGroup;
        this.buildingController = buildingController;
    }

    /**
     * Reads the current building's transport network on each call, so the widget count follows its
     * output containers at that moment; e.g. three containers give three widgets for each
     * qualifying resource.
     */
    private void showSlowVelocityWidget(ResourceVelocityProvider resourceVelocityProvider) {
        BuildingModel buildingModel = buildingController.getBuilding().getModelComponent();
        TransportNetwork transportNetwork = buildingModel.getTransportNetwork();
        if(resourceVelocityProvider.getResource().equals(ComponentIDLibrary.EngineComponents.SUBSTANCE)) return;
        if(resourceVelocityProvider.getResource().equals(ComponentIDLibrary.EngineComponents.COINS)) return;
        // Resources with zero or negative base velocity add no widgets.
        if(resourceVelocityProvider.getBaseVelocity() > 0) {
            for (int i = 0; i < transportNetwork.getOutputContainers().size; i++) {
                OutputContainerModel outputContainer = transportNetwork.getOutputContainers().get(i);

                // The widget gets no event or device, so its act places it near the screen centre.
                DeviceJamWidget deviceJamWidget = new DeviceJamWidget();
                widgetGroup.addActorAt(0, deviceJamWidget);
                deviceJamWidget.toFront();
                slowVelocityWidgets.add(deviceJamWidget);
            }
        }
    }

    /**
     * Removes each tracked widget from the group and empties the list, so a later rebuild starts
     * from none.
     */
    public void clear() {
        for (DeviceJamWidget deviceJamWidget : slowVelocityWidgets) {
            deviceJamWidget.remove();
        }
        slowVelocityWidgets.clear();
    }

    public void rebuildSlowVelocityWidgets() {
        TransportNetworkThroughput throughput = this.buildingController.getProcessingThroughput();

        for (int i = 0; i < throughput.getResourceVelocities().size; i++) {
            ResourceVelocityProvider velocity = throughput.getResourceVelocities().get(i);
            // MathUtils.isEqual compares with a small tolerance, so a multiplier of 1 or very
            // close to it is skipped, while 0.5 goes on to showSlowVelocityWidget.
            if(MathUtils.isEqual(velocity.getMultiplier(), 1)) continue;
            showSlowVelocityWidget(velocity);
        }
    }
}
