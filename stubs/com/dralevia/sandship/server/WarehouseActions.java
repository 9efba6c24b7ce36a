package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.ObjectFloatMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.AdjustResourceData;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.material.MaterialUtils;

/**
 * Part of the game server stand-in (see GameServer): the warehouse actions. A transfer between the
 * in-transit (temporary) and permanent warehouse is the server's to do: it moves what the destination's
 * caps let through (the game's warehouse rules) and answers AdjustResourceData, each changed in-transit
 * amount and each permanent change, which the client applies. Item upgrades, locks, bookmarks and bought
 * missing resources are kept as the client did them.
 */
final class WarehouseActions {
    private WarehouseActions() {
    }

    static void register(ActionHandlers handlers) {
        handlers.on(PlayerActions.ResourceTransferAction.class, (action, player) -> transfer(player,
                () -> player.warehouse().transferAllMaterialsFromTemporaryToPermanent(action.getFromType(), WarehouseType.PERMANENT)));
        handlers.on(PlayerActions.SingleResourceTransferAction.class, WarehouseActions::singleTransfer);
        handlers.on(PlayerActions.WarehouseItemUpgradeAction.class, (action, player) -> player.warehouse().upgradeWarehouseItem(action.getMaterialID()));
        handlers.on(PlayerActions.WarehouseItemLockAction.class, (action, player) -> {
            player.user.getLockedWarehouseItems().removeValue(action.getComponentID(), false);
            if (action.isLocked()) {
                player.user.getLockedWarehouseItems().add(action.getComponentID());
            }
        });
        handlers.on(PlayerActions.BookmarkItemAction.class, (action, player) -> {
            player.user.getBookMarkedItems().removeValue(action.getComponentID(), false);
            if (action.isShouldAdd()) {
                player.user.getBookMarkedItems().add(action.getComponentID());
            }
        });
        handlers.on(PlayerActions.MissingResourcesPurchaseAction.class, WarehouseActions::buyMissing);
        handlers.on(PlayerActions.BaseColorsPurchaseAction.class, WarehouseActions::buyMissing);
    }

    /** A deleted stock is gone (the client took it already); otherwise it moves to the other warehouse. */
    private static void singleTransfer(PlayerActions.SingleResourceTransferAction action, PlayerState player) {
        ServerWarehouse warehouse = player.warehouse();
        WarehouseType from = action.getFromWarehouse();
        if (action.isDelete()) {
            warehouse.takeMaterial(action.getMaterialID(), action.getAmount(), from);
            return;
        }
        WarehouseType to = from == WarehouseType.TEMPORARY ? WarehouseType.PERMANENT : WarehouseType.TEMPORARY;
        int amount = Math.min(action.getAmount(), warehouse.getMaterialAmount(action.getMaterialID(), from));
        transfer(player, () -> warehouse.transferMaterials(action.getMaterialID(), amount, from, to));
    }

    /** Runs the move and answers what it changed. */
    private static void transfer(PlayerState player, Runnable move) {
        ServerWarehouse warehouse = player.warehouse();
        ObjectFloatMap<ComponentID> temporary = new ObjectFloatMap<>(warehouse.amounts(WarehouseType.TEMPORARY));
        ObjectFloatMap<ComponentID> permanent = new ObjectFloatMap<>(warehouse.amounts(WarehouseType.PERMANENT));
        move.run();
        ObjectMap<ComponentID, Integer> temporaryAmounts = new ObjectMap<>();
        ObjectMap<ComponentID, Float> permanentDeltas = new ObjectMap<>();
        for (ObjectFloatMap.Entry<ComponentID> before : temporary) {
            int now = warehouse.getMaterialAmount(before.key, WarehouseType.TEMPORARY);
            if (now != (int) before.value) {
                temporaryAmounts.put(before.key, now);
            }
        }
        for (ObjectFloatMap.Entry<ComponentID> now : warehouse.amounts(WarehouseType.PERMANENT)) {
            float delta = now.value - permanent.get(now.key, 0);
            if (delta != 0) {
                permanentDeltas.put(now.key, delta);
            }
        }
        player.answer(new AdjustResourceData(temporaryAmounts, permanentDeltas));
    }

    /** The materials are added past the caps and their crystal price (the game's trade cost) goes. */
    private static void buyMissing(PlayerActions.MissingResourcesPurchaseAction action, PlayerState player) {
        for (ObjectMap.Entry<ComponentID, Integer> material : action.getMaterials()) {
            player.warehouse().putMaterialBypassingLimit(material.key, material.value, WarehouseType.PERMANENT);
        }
        int price = MaterialUtils.getGemTradeCost(player.components, action.getMaterials());
        player.user.setCrystals(player.user.getCrystals() - Math.min(price, player.user.getCrystals()));
        player.user.setCrystalsSpend(player.user.getCrystalsSpend() + price);
    }
}
