package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the game server stand-in (see GameServer): the server's part of each PlayerAction that a
 * /gameevents batch carries. Each action kind has its own small handler, registered by kind in the area
 * files beside this one (tutorial, devices, buildings, warehouse, contracts, progress, profile, puzzles,
 * consumables). A handler changes the user's stored data as the action did on the client and adds the
 * results the client waits for. An action of a kind no handler knows, or whose handler throws, goes back
 * as failed with the reason.
 */
final class ActionHandlers {
    interface Handler<A extends PlayerActions.PlayerAction> {
        void apply(A action, PlayerState player);
    }

    private final Map<Class<?>, Handler<?>> handlers = new HashMap<>();

    ActionHandlers() {
        TutorialActions.register(this);
        DeviceActions.register(this);
        BuildingActions.register(this);
        WarehouseActions.register(this);
        ContractActions.register(this);
        ProgressActions.register(this);
        ProfileActions.register(this);
        PuzzleActions.register(this);
        ConsumableActions.register(this);
    }

    <A extends PlayerActions.PlayerAction> void on(Class<A> kind, Handler<A> handler) {
        handlers.put(kind, handler);
    }

    @SuppressWarnings("unchecked")
    void apply(Array<PlayerActions.PlayerAction> actions, PlayerState player) {
        // The actions act on the warehouse as it stands now, with the factories' output so far.
        Throughputs.produce(player);
        for (PlayerActions.PlayerAction action : actions) {
            Handler<PlayerActions.PlayerAction> handler = (Handler<PlayerActions.PlayerAction>) handlers.get(action.getClass());
            if (handler == null) {
                player.fail(action, "The server has no part for " + action.getClass().getSimpleName());
                continue;
            }
            try {
                handler.apply(action, player);
            } catch (RuntimeException e) {
                e.printStackTrace();
                player.fail(action, action.getClass().getSimpleName() + ": " + e);
            }
        }
        player.store();
    }
}
