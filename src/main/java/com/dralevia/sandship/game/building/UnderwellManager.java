/*
 * Keeps a building's transport network in step with its underwell configuration and with edits to
 * its devices. It registers for events in its constructor and handles device events filtered to
 * its building. Placing or deleting a resonator re-applies the configuration, and every place,
 * delete, move or rotate notifies the network's transport AI system. Setting a new configuration
 * applies it at once when the network exists.
 */
package com.dralevia.sandship.game.building;

import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.ResonatorModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.events.BuildingProvider;
import com.dralevia.sandship.runtime.events.BuildingSpecificFilter;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.device.DeviceDeleteEvent;
import com.dralevia.sandship.runtime.events.device.DeviceMoveEvent;
import com.dralevia.sandship.runtime.events.device.DevicePlaceEvent;
import com.dralevia.sandship.runtime.events.device.DeviceRotateEvent;
import com.dralevia.sandship.runtime.transport.TransportNetwork;

public class UnderwellManager implements BuildingProvider, EventListener {
    /**
     * Null until setUnderwellConfig is called; the handlers pass on whatever value is held,
     * including null.
     */
    private UnderwellConfig underwellConfig;

    private EngineComponent<BuildingModel, BuildingView> buildingEC;

    public UnderwellConfig getUnderwellConfig() {
        return underwellConfig;
    }

    public UnderwellManager (EngineComponent<BuildingModel, BuildingView> buildingEC) {
        this.buildingEC = buildingEC;

        // Registration happens in the constructor, so events reach the object as soon as it
        // exists.
        Sandship.API().Events().registerEventListener(this);
    }

    public void setUnderwellConfig(UnderwellConfig underwellConfig) {
        this.underwellConfig = underwellConfig;
        configureSettings();
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDevicePlaceEvent(DevicePlaceEvent devicePlaceEvent) {
        // Only placing or removing a resonator re-applies the configuration; other device types
        // just notify the AI.
        if(devicePlaceEvent.getDevice().getModelComponent() instanceof ResonatorModel) {
            // Unlike configureSettings, these handlers use the network without a null check, so
            // they expect it to exist.
            buildingEC.getModelComponent().getTransportNetwork().configureUnderwellSettings(underwellConfig);
        }

        // Runs for every placed device, resonator or not.
        buildingEC.getModelComponent().getTransportNetwork().getTransportAISystem().onDeviceManipulation();
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDeviceDeleteEvent(DeviceDeleteEvent deviceDeleteEvent) {
        if(deviceDeleteEvent.getDevice().getModelComponent() instanceof ResonatorModel) {
            buildingEC.getModelComponent().getTransportNetwork().configureUnderwellSettings(underwellConfig);
        }

        buildingEC.getModelComponent().getTransportNetwork().getTransportAISystem().onDeviceManipulation();
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDeviceMoveEvent(DeviceMoveEvent deviceMoveEvent) {

        // A move only notifies the AI; the configuration is not re-applied even for a resonator.
        buildingEC.getModelComponent().getTransportNetwork().getTransportAISystem().onDeviceManipulation();
    }

    @EventHandler(filter = BuildingSpecificFilter.class)
    public void onDeviceRotateEvent(DeviceRotateEvent deviceRotateEvent) {
        // A rotation likewise only notifies the AI.
        buildingEC.getModelComponent().getTransportNetwork().getTransportAISystem().onDeviceManipulation();
    }

    @Override
    public EngineComponent<BuildingModel, BuildingView> getBuilding() {
        return buildingEC;
    }

    public void configureSettings() {
        TransportNetwork transportNetwork = buildingEC.getModelComponent().getTransportNetwork();
        // A building without a network skips the step, and the stored configuration waits for a
        // later call or a resonator place or delete event to apply it.
        if(transportNetwork != null) {
            transportNetwork.configureUnderwellSettings(underwellConfig);
        }
    }
}
