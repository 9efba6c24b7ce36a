package com.dralevia.sandship.server;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.UnderwellConfig;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.ExternalComponentType;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.AdjustResourceData;
import com.dralevia.sandship.runtime.net.http.packets.throughput.ThroughputRequest;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.persistence.Persist;
import com.dralevia.sandship.runtime.ship.ShipSimBuildingModel;
import com.dralevia.sandship.runtime.ship.ShipSimulationModel;
import com.dralevia.sandship.runtime.ship.ShipSimulator;
import com.dralevia.sandship.runtime.ship.ShipSimulatorException;
import com.dralevia.sandship.runtime.transport.BaseDeviceProvider;
import com.dralevia.sandship.runtime.transport.BaseMaterialProvider;
import com.dralevia.sandship.runtime.transport.RecipeDataProvider;
import com.dralevia.sandship.runtime.transport.TransportNetwork;
import com.dralevia.sandship.runtime.transport.TransportNetworkBuilder;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.utilities.TransportNetworkSimulator;

/**
 * Part of the game server stand-in (see GameServer): the server's part of /throughout. A started building's
 * throughput is what the game's own transport network simulation (TransportNetworkSimulator) gives for the
 * layout the client sent in its device actions, built with TransportNetworkBuilder from the stored device
 * data and the server's component library, with the user's unlocked recipes and device levels; a defence
 * building's (a camp's too) is its underwell round, by the user's underwell config for it. A stopped
 * building produces nothing. The result is stored on the building, so /userdata and /throughout/check give
 * it back. Between actions the started buildings' output runs into the in-transit warehouse on the
 * server's clock (produce).
 */
final class Throughputs {
    private Throughputs() {
    }

    /**
     * What the started buildings made and used since the user's last simulation goes into their in-transit
     * warehouse, by the game's own ship simulation (ShipSimulator: each throughput's rates, stopping at the
     * caps and at empty stocks), up to now.
     */
    static void produce(PlayerState player) {
        UserGameDataPacket.UserData user = player.user;
        long now = System.currentTimeMillis();
        float seconds = (now - user.getLastSimulationTime()) / 1000f;
        user.setLastSimulationTime(now);
        ShipSimulationModel ship = new ShipSimulationModel();
        ship.setWarehouseProvider(player.warehouse());
        // The ship's own synthesis feeds the user's substance rate in, as the game's ShipNetwork does; the started
        // synthesizers use it up.
        ShipSimBuildingModel synthesis = new ShipSimBuildingModel();
        ship.setVelocities(synthesis, ComponentIDLibrary.EngineComponents.SUBSTANCE, user.getSubstancePerSecond(), user.getSubstancePerSecond(), 1);
        ship.getBuildings().add(synthesis);
        for (UserGameDataPacket.BuildingData building : user.getBuildings()) {
            TransportNetworkThroughput throughput = building.getServerTransportNetworkThroughput();
            if (building.isStarted() && throughput != null) {
                BuildingModel model = (BuildingModel) player.components.engineReference(building.getEngineComponent()).modelComponent;
                throughput.setDoesContribute(model.isCalculateThroughput());
                ship.getBuildings().add(throughput);
            }
        }
        if (seconds > 0 && ship.getBuildings().notEmpty()) {
            try {
                new ShipSimulator().stepSimulation(ship, seconds);
            } catch (ShipSimulatorException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts or stops the building and stores its new throughput; an unknown building is answered as cancelled. */
    static ThroughputRequest.ThroughputResultData calculate(UserGameDataPacket.UserData user, ComponentLibrary components,
                                                            String buildingID, boolean start, String underwellVersion) {
        UserGameDataPacket.BuildingData building = PlayerState.building(user, buildingID);
        if (building != null) {
            building.setStarted(start);
            TransportNetworkThroughput stopped = new TransportNetworkThroughput();
            // A stopped defence building keeps its last round's result (the client reads it on every answer).
            stopped.setUnderwellSessionData(building.getServerTransportNetworkThroughput().getUnderwellSessionData());
            building.setServerTransportNetworkThroughput(start ? simulate(user, components, building) : stopped);
            building.setThroughputCalculationState(ThroughputCalculationState.COMPLETED);
        }
        ThroughputRequest.ThroughputResultData result = result(user, buildingID, building);
        for (UserGameDataPacket.TypedComponentLatestConfigData config : user.getTypedComponentsLatestConfigDataArray()) {
            if (config.getType() == ExternalComponentType.UNDERWELL_CONFIG && !config.getVersion().equals(underwellVersion)) {
                result.setUnderwellLatestConfigData(config);
            }
        }
        return result;
    }

    /** The building's stored state and throughput. */
    static ThroughputRequest.ThroughputResultData result(UserGameDataPacket.UserData user, String buildingID, UserGameDataPacket.BuildingData building) {
        ThroughputRequest.ThroughputResultData result = new ThroughputRequest.ThroughputResultData();
        result.setBuildingUuid(buildingID);
        result.setSeenUnderwellUpdate(user.isSeenUnderwellUpdate());
        result.setAdjustResourceData(new AdjustResourceData(null, null));
        if (building == null) {
            result.setThroughputCalculationState(ThroughputCalculationState.CANCELLED);
        } else {
            result.setThroughputCalculationState(building.getThroughputCalculationState());
            result.setThroughput(building.getServerTransportNetworkThroughput());
        }
        return result;
    }

    /** The user's underwell config of the type the game keys the defence building's config by. */
    private static UnderwellConfig underwellConfig(UserGameDataPacket.UserData user, ComponentID buildingID) {
        ExternalComponentType type = UnderwellConfig.getExternalComponentType(buildingID);
        for (UserGameDataPacket.TypedComponentLatestConfigData config : user.getTypedComponentsLatestConfigDataArray()) {
            if (config.getType() == type) {
                return (UnderwellConfig) Persist.instance().getPersistor().fromBytes(UnderwellConfig.class, config.getComponent());
            }
        }
        throw new IllegalStateException("no underwell config for " + buildingID);
    }

    static TransportNetworkThroughput simulate(UserGameDataPacket.UserData user, ComponentLibrary components, UserGameDataPacket.BuildingData building) {
        EngineComponent<BuildingModel, BuildingView> buildingEC = components.engineFor(building.getEngineComponent());
        building.export(buildingEC.getModelComponent());
        RecipeDataProvider recipes = new RecipeDataProvider();
        recipes.init(user.getUnlockedRecipes(), components.Recipes().getAllRecipes());
        BaseDeviceProvider devices = new BaseDeviceProvider(components, null) {
            @Override
            public int getDeviceLevel(ComponentID device) {
                return user.getDevices().get(device, 0);
            }
        };
        TransportNetworkBuilder builder = new TransportNetworkBuilder((int) building.getInsideSize().getWidth(), (int) building.getInsideSize().getHeight(),
                buildingEC, new BaseMaterialProvider(components), recipes, devices, components);
        try {
            if (building.getDevices() != null) {
                for (UserGameDataPacket.BuildingDeviceData device : building.getDevices()) {
                    builder.addDeviceFromData(device);
                }
            }
            TransportNetwork network = builder.build();
            for (UserGameDataPacket.BuildingDeviceData.NodeModifierData modifier : building.getNodeModifiers()) {
                network.setModifierMask(modifier.getX(), modifier.getY(), modifier.getCombinedMask());
            }
            buildingEC.getModelComponent().setTransportNetwork(network);
            // A defence building's round runs by the user's underwell config for it, as the client's UnderwellManager sets it.
            boolean defence = buildingEC.getModelComponent().isDefenceBuilding();
            if (defence) {
                network.configureUnderwellSettings(underwellConfig(user, building.getEngineComponent()));
            }
            network.setStopped(false);
            network.setObserved(true);
            network.setUpdateMaterialPositions(false);
            TransportNetworkThroughput throughput = TransportNetworkSimulator.simulate(network, network.getAllNodes().size <= 32);
            // A round's result, which the client shows as won or lost when its own round ends.
            throughput.setThroughputRecalculated(defence);
            return throughput;
        } finally {
            builder.dispose();
            components.free(buildingEC);
        }
    }
}
