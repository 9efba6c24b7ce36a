package com.dralevia.sandship.server;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.billing.refactor.ItemWithCoolDownExpiry;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.TransporterConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.settings.ConsumableConfigModel;
import com.dralevia.sandship.runtime.components.rolldice.CraftingOutcomeGenerator;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.job.JobType;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.CraftedConsumableData;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import java.util.Date;
import java.util.UUID;

/**
 * Part of the game server stand-in (see GameServer): consumables. Crafting is the server's draw: the game's
 * CraftingOutcomeGenerator, set up from the consumable config and the craftable consumables as the client
 * sets it up, with the public seed the client crafted with and a private seed of the server's, gives the
 * consumable, and its cost (everstone and the input collectables) goes; while the config's limit of
 * recently crafted consumables is reached the answer is IN_COOL_DOWN. A consumed consumable runs for its
 * model's duration as a job; a transporter's vans are the user's while it runs.
 */
final class ConsumableActions {
    private ConsumableActions() {
    }

    static void register(ActionHandlers handlers) {
        handlers.on(PlayerActions.CraftConsumableAction.class, ConsumableActions::craft);
        handlers.on(PlayerActions.ConsumeConsumableAction.class, ConsumableActions::consume);
    }

    private static void craft(PlayerActions.CraftConsumableAction action, PlayerState player) {
        UserGameDataPacket.UserData user = player.user;
        ConsumableConfigModel config = player.components.modelReference(ComponentIDLibrary.ModelComponents.CONSUMABLECONFIGMODEL);
        ItemWithCoolDownExpiry coolDown = config.getItemWithCoolDownExpiry();
        Array<UserGameDataPacket.ItemWithCoolDownData> crafted = user.getCraftedConsumablesInCoolDown();
        long now = System.currentTimeMillis();
        while (crafted.notEmpty() && crafted.first().getRechargeStartedDate().getTime() + coolDown.getRechargeTime() < now) {
            long ended = crafted.first().getRechargeStartedDate().getTime() + coolDown.getRechargeTime();
            crafted.removeIndex(0);
            if (crafted.notEmpty()) {
                crafted.first().setRechargeStartedDate(new Date(ended));
            }
        }
        if (crafted.size >= coolDown.getLimit()) {
            player.answer(new CraftedConsumableData(CraftedConsumableData.CraftingStatus.IN_COOL_DOWN));
            return;
        }

        CraftingOutcomeGenerator generator = new CraftingOutcomeGenerator();
        generator.injectComponentLibrary(player.components);
        generator.setFromModel(config);
        Array<CraftingOutcomeGenerator.Entry> entries = new Array<>();
        for (ComponentID id : player.components.getComponentIDLibrary().getAvailableConsumables()) {
            ConsumableModel consumable = player.components.modelReference(id);
            if (consumable.isCraftable()) {
                entries.add(new CraftingOutcomeGenerator.Entry(consumable));
            }
        }
        generator.setConsumableList(entries);
        generator.setPublicSeed(user.getPublicSeeds().get(action.getPublicSeedIndex()));
        generator.setPrivateSeed(MathUtils.random.nextInt());
        generator.setWeekDay(action.getWeekDay());
        generator.setInputCollectibles(action.getInputCollectables());
        generator.generateProbabilitiesList();
        CraftingOutcomeGenerator.CraftingResult result = generator.collapseToItem();
        player.warehouse().purchase(result.getCost(), WarehouseType.PERMANENT);

        UserGameDataPacket.ConsumableData consumable = new UserGameDataPacket.ConsumableData();
        consumable.setComponentID(result.getConsumableID());
        consumable.setUniqueID(UUID.randomUUID().toString());
        user.getUnconsumedConsumables().add(consumable);
        UserGameDataPacket.ItemWithCoolDownData item = new UserGameDataPacket.ItemWithCoolDownData();
        if (crafted.notEmpty()) {
            item.setRechargeStartedDate(new Date(crafted.peek().getRechargeStartedDate().getTime() + coolDown.getRechargeTime()));
        }
        crafted.add(item);
        // The seed used is replaced, so the next craft draws from a new one.
        user.getPublicSeeds().set(action.getPublicSeedIndex(), MathUtils.random.nextInt());

        PayloadDataObjects.ConsumableData craftedData = new PayloadDataObjects.ConsumableData();
        craftedData.setConsumableID(consumable.getComponentID());
        craftedData.getConsumableUniqueIds().add(consumable.getUniqueID());
        craftedData.setCount(1);
        player.answer(new CraftedConsumableData(craftedData, user.getPublicSeeds(), now));
    }

    private static void consume(PlayerActions.ConsumeConsumableAction action, PlayerState player) {
        UserGameDataPacket.UserData user = player.user;
        UserGameDataPacket.ConsumableData consumable = find(user.getUnconsumedConsumables(), action.getUniqueID());
        if (consumable == null) {
            throw new IllegalStateException("no unconsumed consumable " + action.getUniqueID());
        }
        user.getUnconsumedConsumables().removeValue(consumable, true);
        consumable.setJobID(action.getJobID());
        consumable.setParams(action.getParams() == null ? null : new Array<>(action.getParams()));
        ConsumableModel model = player.components.modelReference(action.getConsumableID());
        vans(user, model, 1);
        if (model.isExpires()) {
            user.getOngoingConsumables().add(consumable);
            ProgressActions.addJob(player, action.getJobID(), JobType.CONSUMABLE_EXPIRATION, JobDoer.SYSTEM, model.getDurationMillis(), action.getConsumableID());
        } else {
            user.getCompletedConsumables().add(consumable);
        }
    }

    static void expired(PlayerState player, String jobID) {
        for (UserGameDataPacket.ConsumableData consumable : player.user.getOngoingConsumables()) {
            if (jobID.equals(consumable.getJobID())) {
                player.user.getOngoingConsumables().removeValue(consumable, true);
                player.user.getCompletedConsumables().add(consumable);
                vans(player.user, player.components.modelReference(consumable.getComponentID()), -1);
                return;
            }
        }
    }

    /** A transporter adds its vans while it runs (as the client's changeContractVans does), and takes them when it ends. */
    private static void vans(UserGameDataPacket.UserData user, ConsumableModel model, int sign) {
        if (model instanceof TransporterConsumableModel) {
            int vans = sign * ((TransporterConsumableModel) model).getBotCount();
            user.setContractVans(user.getContractVans() + vans);
            user.setFreeContractVans(user.getFreeContractVans() + vans);
        }
    }

    private static UserGameDataPacket.ConsumableData find(Array<UserGameDataPacket.ConsumableData> consumables, String uniqueID) {
        for (UserGameDataPacket.ConsumableData consumable : consumables) {
            if (consumable.getUniqueID().equals(uniqueID)) {
                return consumable;
            }
        }
        return null;
    }
}
