package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.buildings.BuildingModel;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;
import com.dralevia.sandship.runtime.components.properties.Orientation;
import com.dralevia.sandship.runtime.components.properties.Position;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;

/**
 * Part of the game server stand-in (see GameServer): the actions on the devices inside a building. Each
 * changes the building's stored device list (what /throughout simulates and /userdata gives back) the way
 * the client changed its network, and pays or stores as the client did: from device storage, from the
 * trophies, or the device model's cost at the building's device price.
 */
final class DeviceActions {
    private DeviceActions() {
    }

    static void register(ActionHandlers handlers) {
        handlers.on(PlayerActions.DevicePlace.class, DeviceActions::place);
        handlers.on(PlayerActions.LinkedDevicePlace.class, (action, player) -> {
            place(action, player);
            place(action.getLinkedDevicePlace(), player);
        });
        handlers.on(PlayerActions.DeviceMove.class, (action, player) -> move(action, player.building(action.getBuildingID()),
                device(player, action.getBuildingID(), action.getPosX(), action.getPosY())));
        handlers.on(PlayerActions.GroupDeviceMove.class, DeviceActions::groupMove);
        handlers.on(PlayerActions.DeviceDelete.class, DeviceActions::delete);
        handlers.on(PlayerActions.DeviceRotate.class,
                (action, player) -> device(player, action).setOrientation(Orientation.values()[action.getOrientation()]));
        handlers.on(PlayerActions.DeviceIOUpdate.class, DeviceActions::ioUpdate);
        handlers.on(PlayerActions.DeviceUpgrade.class, DeviceActions::upgrade);
        handlers.on(PlayerActions.DeviceUndergroundLink.class, DeviceActions::undergroundLink);
        handlers.on(PlayerActions.ThrowerDeviceTargetPlace.class,
                (action, player) -> device(player, action).setThrowerDeviceTargetPosition(new Position(action.getTarget().getX(), action.getTarget().getY())));
        handlers.on(PlayerActions.DevicePurchase.class, (action, player) -> {
            pay(player, model(player, action.getComponentID()).getCost(), 1f, false);
            player.user.getStoredDevices().put(action.getComponentID(), player.user.getStoredDevices().get(action.getComponentID(), 0) + 1);
        });
    }

    private static void place(PlayerActions.DevicePlace action, PlayerState player) {
        UserGameDataPacket.BuildingData building = building(player, action.getBuildingID());
        UserGameDataPacket.BuildingDeviceData device = new UserGameDataPacket.BuildingDeviceData();
        device.setEngineComponent(action.getComponentID());
        device.setLevel(player.user.getDevices().get(action.getComponentID(), 0));
        device.getPosition().set(action.getPosX(), action.getPosY());
        device.setOrientation(Orientation.values()[action.getOrientation()]);
        device.setIoDeviceComponentECID(action.getIoDeviceComponentIDEC());
        device.setUndergroundBeltType(action.getUndergroundBeltType());
        device.setActiveTrophyColor(action.getTrophyColor());
        building.getDevices().add(device);

        NetworkItemModel model = model(player, action.getComponentID());
        if (model.isTrophy()) {
            player.user.getTrophies().put(action.getComponentID(), player.user.getTrophies().get(action.getComponentID(), 0) - 1);
        } else if (action.isFromStorage()) {
            player.user.getStoredDevices().put(action.getComponentID(), player.user.getStoredDevices().get(action.getComponentID(), 0) - 1);
        } else {
            BuildingModel buildingModel = (BuildingModel) player.components.engineReference(building.getEngineComponent()).modelComponent;
            pay(player, model.getCost(), buildingModel.getDefaultDevicePriceMult(), action.isTutorialPlacing());
        }
    }

    private static void pay(PlayerState player, Cost cost, float priceMultiplier, boolean tutorialPlacing) {
        ServerWarehouse warehouse = player.warehouse();
        warehouse.purchase(tutorialPlacing ? warehouse.adjustCostForTutorial(cost) : cost, WarehouseType.PERMANENT, priceMultiplier);
    }

    private static void move(PlayerActions.DeviceMove action, UserGameDataPacket.BuildingData building, UserGameDataPacket.BuildingDeviceData device) {
        device.getPosition().set(action.getEndX(), action.getEndY());
        if (device.isUndergroundBeltLinkedState()) {
            device.setPositionOfOtherLinkedDevice(new Position(action.getLinkedPairEndX(), action.getLinkedPairEndY()));
            UserGameDataPacket.BuildingDeviceData other = at(building, action.getLinkedPairEndX(), action.getLinkedPairEndY());
            if (other != null) {
                other.setPositionOfOtherLinkedDevice(new Position(action.getEndX(), action.getEndY()));
            }
        }
    }

    /** Every device is found at its start before any moves, as one may move into a cell another leaves. */
    private static void groupMove(PlayerActions.GroupDeviceMove action, PlayerState player) {
        UserGameDataPacket.BuildingData building = building(player, action.getBuildingID());
        Array<UserGameDataPacket.BuildingDeviceData> moved = new Array<>();
        for (PlayerActions.DeviceMove move : action.getDeviceMoves()) {
            moved.add(device(player, action.getBuildingID(), move.getPosX(), move.getPosY()));
        }
        for (PlayerActions.DeviceDelete delete : action.getDeviceDeletes()) {
            delete(delete, player);
        }
        for (int i = 0; i < moved.size; i++) {
            move(action.getDeviceMoves().get(i), building, moved.get(i));
        }
    }

    private static void delete(PlayerActions.DeviceDelete action, PlayerState player) {
        UserGameDataPacket.BuildingDeviceData device = device(player, action);
        building(player, action.getBuildingID()).getDevices().removeValue(device, true);
        ComponentID id = device.getEngineComponent();
        if (model(player, id).isTrophy()) {
            player.user.getTrophies().put(id, player.user.getTrophies().get(id, 0) + 1);
        } else if (action.isDeleteToStorage()) {
            player.user.getStoredDevices().put(id, player.user.getStoredDevices().get(id, 0) + 1);
        }
    }

    /** Only the settings the update names (not null) change. */
    private static void ioUpdate(PlayerActions.DeviceIOUpdate action, PlayerState player) {
        UserGameDataPacket.BuildingDeviceData device = device(player, action);
        if (action.getPrinterPattern() != null) {
            device.setPatternEncoding(action.getPrinterPattern());
        }
        if (action.getComponentIDEC() != null) {
            device.setIoDeviceComponentECID(action.getComponentIDEC());
        }
        if (action.getSubstanceComponentIDEC() != null) {
            device.setSubstanceDeviceECID(action.getSubstanceComponentIDEC());
        }
        if (action.getActiveRecipeId() != null) {
            device.setActiveRecipeId(action.getActiveRecipeId());
        }
        if (action.getPowerBankIsInput() != null) {
            device.setPowerBankInput(action.getPowerBankIsInput());
        }
        if (action.getDeviceRequirements() != null) {
            device.setDeviceRequirements(action.getDeviceRequirements());
        }
        if (action.getTrophyColor() != null) {
            device.setActiveTrophyColor(action.getTrophyColor());
        }
    }

    /** The device becomes the next device its model names, paid at that device's cost. */
    private static void upgrade(PlayerActions.DeviceUpgrade action, PlayerState player) {
        UserGameDataPacket.BuildingDeviceData device = device(player, action);
        ComponentID next = model(player, device.getEngineComponent()).getNextUpgradeDevice();
        pay(player, model(player, next).getCost(), 1f, false);
        device.setEngineComponent(next);
        device.setLevel(player.user.getDevices().get(next, 0));
    }

    private static void undergroundLink(PlayerActions.DeviceUndergroundLink action, PlayerState player) {
        UserGameDataPacket.BuildingDeviceData device = device(player, action);
        UserGameDataPacket.BuildingDeviceData other = device(player, action.getBuildingID(), action.getPosX2(), action.getPosY2());
        device.setUndergroundBeltLinkedState(action.isLinkState());
        other.setUndergroundBeltLinkedState(action.isLinkState());
        device.setPositionOfOtherLinkedDevice(new Position(other.getPosition().getX(), other.getPosition().getY()));
        other.setPositionOfOtherLinkedDevice(new Position(device.getPosition().getX(), device.getPosition().getY()));
    }

    private static NetworkItemModel model(PlayerState player, ComponentID device) {
        return (NetworkItemModel) player.components.engineReference(device).modelComponent;
    }

    private static UserGameDataPacket.BuildingData building(PlayerState player, String buildingID) {
        UserGameDataPacket.BuildingData building = player.building(buildingID);
        if (building == null) {
            throw new IllegalStateException("no building " + buildingID);
        }
        if (building.getDevices() == null) {
            building.setDevices(new Array<>());
        }
        return building;
    }

    private static UserGameDataPacket.BuildingDeviceData device(PlayerState player, PlayerActions.DeviceAction action) {
        return device(player, action.getBuildingID(), action.getPosX(), action.getPosY());
    }

    private static UserGameDataPacket.BuildingDeviceData device(PlayerState player, String buildingID, int x, int y) {
        UserGameDataPacket.BuildingDeviceData device = at(building(player, buildingID), x, y);
        if (device == null) {
            throw new IllegalStateException("no device at " + x + "," + y + " in " + buildingID);
        }
        return device;
    }

    private static UserGameDataPacket.BuildingDeviceData at(UserGameDataPacket.BuildingData building, int x, int y) {
        for (UserGameDataPacket.BuildingDeviceData device : building.getDevices()) {
            if ((int) device.getPosition().getX() == x && (int) device.getPosition().getY() == y) {
                return device;
            }
        }
        return null;
    }
}
