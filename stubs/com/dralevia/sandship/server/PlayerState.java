package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.net.http.packets.BatchGameEventPacket;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.EventPacketData;

import java.util.Arrays;

/**
 * Part of the game server stand-in (see GameServer): one user's stored state while the server applies a
 * batch of their actions: their data, the server's component library, their warehouse under the game's
 * warehouse rules, and the answer the client waits for.
 */
final class PlayerState {
    final String uid;
    final UserGameDataPacket data;
    final UserGameDataPacket.UserData user;
    final ComponentLibrary components;
    final GameServer server;
    private final BatchGameEventPacket answer;
    private ServerWarehouse warehouse;

    PlayerState(String uid, UserGameDataPacket data, ComponentLibrary components, GameServer server, BatchGameEventPacket answer) {
        this.uid = uid;
        this.data = data;
        this.user = data.getUserData();
        this.components = components;
        this.server = server;
        this.answer = answer;
    }

    ServerWarehouse warehouse() {
        if (warehouse == null) {
            warehouse = new ServerWarehouse(user, data.getConfigData(), components);
        }
        return warehouse;
    }

    /** Writes what the batch changed in the warehouse back into the stored data. */
    void store() {
        if (warehouse != null) {
            warehouse.store();
        }
    }

    /** The stored building (on the ship, in a camp or in the building warehouse) of this unique ID, or null. */
    UserGameDataPacket.BuildingData building(String uniqueID) {
        return building(user, uniqueID);
    }

    static UserGameDataPacket.BuildingData building(UserGameDataPacket.UserData user, String uniqueID) {
        for (Array<UserGameDataPacket.BuildingData> buildings : Arrays.asList(user.getBuildings(), user.getCampBuildings(), user.getWarehouseBuildings())) {
            for (UserGameDataPacket.BuildingData building : buildings) {
                if (building.getBuildingUniqueId().equals(uniqueID)) {
                    return building;
                }
            }
        }
        return null;
    }

    /** Adds a result the client applies from the answer. */
    void answer(EventPacketData result) {
        answer.getEventPacketData().add(result);
    }

    /** The action goes back as failed, with the message the client shows. */
    void fail(PlayerActions.PlayerAction action, String message) {
        action.setFailMessage(message);
        answer.getFailedGameEvents().add(action);
    }
}
