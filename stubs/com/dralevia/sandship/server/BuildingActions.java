/*
 * Maps each building and ship action class to a handler that edits the user's stored data through
 * PlayerState. Most handlers find the building with building(), which throws IllegalStateException
 * for an unknown ID, so ActionHandlers sends that action back as failed. An upgrade takes coins
 * and a free worker and records a job holding the building ID. upgradeDone gives the worker back
 * and levels the building up if it still exists, while an instant upgrade takes crystals, capped
 * at the user's balance, and levels it up at once. A tile cell leaves every colour group before it
 * joins its new one, so it sits in one group.
 */
package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.GlobalGameSettings;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.ShipUpgradeCost;
import com.dralevia.sandship.runtime.components.properties.Size;
import com.dralevia.sandship.runtime.components.viewcomponents.buildings.BuildingView;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.job.JobType;
import com.dralevia.sandship.runtime.components.metadatas.ColoredTileMetaData;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.throughput.ThroughputCalculationState;
import com.dralevia.sandship.runtime.transport.TransportNetworkThroughput;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.JobCompletePriceCalculator;

/**
 * Part of the game server stand-in (see GameServer): the actions on buildings and the ship. Buildings move
 * on the ship, go to and from the building warehouse, are bought, renamed, coloured, tiled, resized and
 * upgraded (a worker's job for the building stats' upgrade time, or at once for crystals); the ship is
 * upgraded at the game settings' cost for its next level.
 */
final class BuildingActions {
    private BuildingActions() {
    }

    static void register(ActionHandlers handlers) {
        handlers.on(PlayerActions.BuildingMove.class, (action, player) -> building(player, action).getPosition().set(action.getEndX(), action.getEndY()));
        handlers.on(PlayerActions.BuildingDelete.class, (action, player) -> {
            UserGameDataPacket.BuildingData building = building(player, action);
            player.user.getBuildings().removeValue(building, true);
            player.user.getCampBuildings().removeValue(building, true);
        });
        handlers.on(PlayerActions.BuildingUnlock.class, (action, player) -> {
            if (!player.user.getUnlockedBuildings().contains(action.getComponentID(), false)) {
                player.user.getUnlockedBuildings().add(action.getComponentID());
            }
        });
        handlers.on(PlayerActions.BuildingUpgrade.class, BuildingActions::upgrade);
        handlers.on(PlayerActions.BuildingInstantUpgrade.class, BuildingActions::instantUpgrade);
        handlers.on(PlayerActions.BuildingActivateSegment.class, BuildingActions::activateSegment);
        handlers.on(PlayerActions.BuildingPurchase.class, BuildingActions::purchase);
        handlers.on(PlayerActions.BuildingTransferToWarehouse.class, (action, player) -> {
            UserGameDataPacket.BuildingData building = building(player, action);
            player.user.getBuildings().removeValue(building, true);
            building.setStarted(false);
            building.setServerTransportNetworkThroughput(new TransportNetworkThroughput());
            player.user.getWarehouseBuildings().add(building);
        });
        handlers.on(PlayerActions.BuildingTransferFromWarehouse.class, (action, player) -> {
            UserGameDataPacket.BuildingData building = building(player, action);
            player.user.getWarehouseBuildings().removeValue(building, true);
            building.getPosition().set(action.getPosX(), action.getPosY());
            player.user.getBuildings().add(building);
        });
        handlers.on(PlayerActions.BuildingColorsChangeAction.class, (action, player) -> {
            UserGameDataPacket.BuildingData building = building(player, action);
            building.setPrimaryColor(action.getPrimaryColor());
            building.setSecondaryColor(action.getSecondaryColor());
            building.setTertiaryColor(action.getTertiaryColor());
        });
        handlers.on(PlayerActions.BuildingNameChangeAction.class, (action, player) -> building(player, action).setBuildingName(action.getBuildingName()));
        handlers.on(PlayerActions.BuildingResizeAction.class,
                (action, player) -> building(player, action).setInsideSize(new Size(action.getInsideSize().getWidth(), action.getInsideSize().getHeight())));
        handlers.on(PlayerActions.FloorTileAppliedAction.class, BuildingActions::applyTile);
        handlers.on(PlayerActions.FloorTileRemovedAction.class, (action, player) -> removeTile(building(player, action), action.getPosition()));
        handlers.on(PlayerActions.FloorTileClearAllAction.class, (action, player) -> building(player, action).getFloorTiles().clear());
        handlers.on(PlayerActions.ShipUpgrade.class, BuildingActions::shipUpgrade);
    }

    private static UserGameDataPacket.BuildingData building(PlayerState player, PlayerActions.BuildingAction action) {
        UserGameDataPacket.BuildingData building = player.building(action.getBuildingID());
        if (building == null) {
            throw new IllegalStateException("no building " + action.getBuildingID());
        }
        return building;
    }

    private static BuildingModel model(PlayerState player, UserGameDataPacket.BuildingData building) {
        return (BuildingModel) player.components.engineReference(building.getEngineComponent()).modelComponent;
    }

    /** The next level's coins go, and a worker upgrades the building for the stats' time for that level. */
    private static void upgrade(PlayerActions.BuildingUpgrade action, PlayerState player) {
        UserGameDataPacket.BuildingData building = building(player, action);
        BuildingModel model = model(player, building);
        player.warehouse().takeMaterial(ComponentIDLibrary.EngineComponents.COINS, model.buildingStats.buildingCostMap.get(building.getLevel() + 1, 0),
                WarehouseType.PERMANENT);
        player.user.setFreeWorkers(player.user.getFreeWorkers() - 1);
        ProgressActions.addJob(player, action.getJobId(), JobType.BUILDING_UPGRADE, JobDoer.WORKER,
                model.buildingStats.getBuildingUpgradeTimeSeconds(building.getLevel() + 1) * 1000L, null);
        ProgressActions.job(player.user, action.getJobId()).setDataString(action.getBuildingID());
    }

    static void upgradeDone(PlayerState player, String buildingID) {
        UserGameDataPacket.BuildingData building = player.building(buildingID);
        player.user.setFreeWorkers(player.user.getFreeWorkers() + 1);
        if (building != null) {
            levelUp(player, building);
        }
    }

    private static void instantUpgrade(PlayerActions.BuildingInstantUpgrade action, PlayerState player) {
        UserGameDataPacket.BuildingData building = building(player, action);
        int seconds = model(player, building).buildingStats.getBuildingUpgradeTimeSeconds(building.getLevel() + 1);
        int price = JobCompletePriceCalculator.calculateJobCompletePrice(seconds, seconds, player.user.getLevel(),
                player.server.priceMultipliers.getOrDefault(player.uid, 1f));
        player.user.setCrystals(player.user.getCrystals() - Math.min(price, player.user.getCrystals()));
        levelUp(player, building);
    }

    /** The building's next level and the inside size its stats give for it. */
    private static void levelUp(PlayerState player, UserGameDataPacket.BuildingData building) {
        building.setLevel(building.getLevel() + 1);
        building.setInsideSize(BuildingModel.getInsideSizeForLevel(model(player, building), new Size(), building.getLevel()));
    }

    /**
     * The area becomes active. The client paid for it either in materials or in crystals and the action
     * does not say which, so the server charges nothing here.
     */
    private static void activateSegment(PlayerActions.BuildingActivateSegment action, PlayerState player) {
        Array<UserGameDataPacket.AreaData> areas = building(player, action).getInactiveAreas();
        for (int i = areas.size - 1; i >= 0; i--) {
            if (areas.get(i).getStartPosition().equals(action.getStartPosition())) {
                areas.removeIndex(i);
            }
        }
    }

    /** A new building of the model, at its first level, goes into the building warehouse; its first level's coins go. */
    private static void purchase(PlayerActions.BuildingPurchase action, PlayerState player) {
        EngineComponent<BuildingModel, BuildingView> buildingEC = player.components.engineReference(action.getComponentID());
        BuildingModel model = buildingEC.modelComponent;
        player.warehouse().takeMaterial(ComponentIDLibrary.EngineComponents.COINS, model.buildingStats.buildingCostMap.get(1, 0), WarehouseType.PERMANENT);
        UserGameDataPacket.BuildingData building = NewUser.empty(new UserGameDataPacket.BuildingData());
        building.setEngineComponent(action.getComponentID());
        building.setBuildingUniqueId(action.getBuildingID());
        building.setLevel(1);
        building.setBuildingName("");
        building.setPosition(new Position());
        building.setInsideSize(BuildingModel.getInsideSizeForLevel(model, new Size(), 1));
        // The colours every new building starts with (BuildingController.createBuildingControllerForBuildingID).
        building.setPrimaryColor(30);
        building.setSecondaryColor(17);
        building.setTertiaryColor(17);
        building.setServerTransportNetworkThroughput(new TransportNetworkThroughput());
        building.setThroughputCalculationState(ThroughputCalculationState.COMPLETED);
        player.user.getWarehouseBuildings().add(building);
    }

    /** One tile material goes from the warehouse; the cell takes the tile's colour, leaving any other. */
    private static void applyTile(PlayerActions.FloorTileAppliedAction action, PlayerState player) {
        UserGameDataPacket.BuildingData building = building(player, action);
        ComponentID tile = action.getTileMaterialID();
        player.warehouse().takeMaterial(tile, 1, WarehouseType.PERMANENT);
        removeTile(building, action.getPosition());
        ColoredTileMetaData colour = tile.getMetaData();
        for (UserGameDataPacket.FloorTileData floor : building.getFloorTiles()) {
            if (floor.getColoredTileMetaData().equals(colour)) {
                floor.getPositions().add(new Position(action.getPosition().getX(), action.getPosition().getY()));
                return;
            }
        }
        UserGameDataPacket.FloorTileData floor = new UserGameDataPacket.FloorTileData();
        floor.setColoredTileMetaData(colour);
        floor.getPositions().add(new Position(action.getPosition().getX(), action.getPosition().getY()));
        building.getFloorTiles().add(floor);
    }

    private static void removeTile(UserGameDataPacket.BuildingData building, Position position) {
        for (UserGameDataPacket.FloorTileData floor : building.getFloorTiles()) {
            floor.getPositions().removeValue(position, false);
        }
    }

    /** As the client does: the next level, the synthesizer rate and cost of the shown level it reaches. */
    private static void shipUpgrade(PlayerActions.ShipUpgrade action, PlayerState player) {
        UserGameDataPacket.UserData user = player.user;
        user.setShipLevel(user.getShipLevel() + 1);
        GlobalGameSettings settings = player.components.modelReference(ComponentIDLibrary.ModelComponents.GAMESETTINGS);
        ShipUpgradeCost cost = settings.getShipUpgradeCostMap().get(user.getShipLevel() + 1);
        user.setSubstancePerSecond(cost.getSynthRate());
        player.warehouse().purchase(cost.getCost(), WarehouseType.PERMANENT);
    }
}
