package com.dralevia.sandship.server;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.TutorialChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.episodes.EpisodeModel;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialCategory;
import com.dralevia.sandship.runtime.components.modelcomponents.materials.MaterialModel;
import com.dralevia.sandship.runtime.enums.JobDoer;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.job.JobType;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.OpenChestData;
import com.dralevia.sandship.runtime.net.http.packets.eventdata.SlotData;
import com.dralevia.sandship.runtime.transport.WarehouseType;

import java.util.UUID;

/**
 * Part of the game server stand-in (see GameServer): contracts and their reward chests. A started contract
 * is a van's job for the contract model's duration; a claimed one gives the contract's experience and
 * opens its chest (OpenChestData from the chest model, its rewards credited), then its slot takes the next
 * contract of the current episode (SlotData) or, when the slot's contracts are used up, cools down.
 */
final class ContractActions {
    /** How long a slot whose contracts are used up cools down before it is filled again. */
    static final long SLOT_COOLDOWN_MILLIS = 60 * 60 * 1000L;

    private ContractActions() {
    }

    static void register(ActionHandlers handlers) {
        handlers.on(PlayerActions.ContractStartAction.class, ContractActions::start);
        handlers.on(PlayerActions.ContractClaimAction.class, ContractActions::claim);
        handlers.on(PlayerActions.ContractSkipAction.class, (action, player) -> {
            player.user.getActiveContracts().remove(action.getSlotIndex());
            player.answer(fill(player, action.getSlotIndex(), action.getContractID()));
        });
        // The probabilities of a contract offering a rewarded ad: the ad rewards are the shop's part.
        handlers.on(PlayerActions.ContractAddProbabilitiesSyncAction.class, (action, player) -> {
        });
    }

    /** A stored contract entry for a contract model, whose own values (cost, duration, rewards, chest) apply. */
    static UserGameDataPacket.ContractData data(ComponentID contractID) {
        UserGameDataPacket.ContractData contract = new UserGameDataPacket.ContractData();
        contract.setContractID(contractID);
        return contract;
    }

    private static void start(PlayerActions.ContractStartAction action, PlayerState player) {
        ContractModel contract = player.components.modelReference(action.getContractID());
        player.warehouse().purchaseContract(contract, WarehouseType.PERMANENT, action.isTutorialContract());
        player.user.setFreeContractVans(player.user.getFreeContractVans() - 1);
        ProgressActions.addJob(player, action.getJobId(), JobType.CONTRACT, JobDoer.CONTRACT_VAN,
                durationSeconds(player, action.getContractID()) * 1000L, action.getContractID());
    }

    static int durationSeconds(PlayerState player, ComponentID contractID) {
        ContractModel contract = player.components.modelReference(contractID);
        return contract.getDurationSeconds();
    }

    /** The van is back: the contract in its slot can be claimed. */
    static void contractDone(PlayerState player, ComponentID contractID) {
        for (UserGameDataPacket.ContractData contract : player.user.getActiveContracts().values()) {
            if (contract.getContractID().equals(contractID)) {
                contract.setCompleted(true);
            }
        }
        player.user.setFreeContractVans(player.user.getFreeContractVans() + 1);
        player.user.setContractCount(player.user.getContractCount() + 1);
    }

    private static void claim(PlayerActions.ContractClaimAction action, PlayerState player) {
        UserGameDataPacket.UserData user = player.user;
        UserGameDataPacket.ContractData claimed = user.getActiveContracts().get(action.getSlotIndex());
        if (claimed == null || !claimed.isCompleted()) {
            player.fail(action, "The contract in slot " + action.getSlotIndex() + " is not completed");
            return;
        }
        ContractModel contract = player.components.modelReference(action.getContractID());
        ProgressActions.addExperience(player, contract.getRewardXp());
        user.getActiveContracts().remove(action.getSlotIndex());

        if (contract.getChestModelID() != null && !ComponentID.isNull(contract.getChestModelID())) {
            OpenChestData chest = open(player, player.components.modelReference(contract.getChestModelID()));
            chest.addCoins(contract.getCoinReward());
            ServerWarehouse warehouse = player.warehouse();
            warehouse.putMaterial(ComponentIDLibrary.EngineComponents.COINS, chest.getCoins(), WarehouseType.PERMANENT);
            user.setCrystals(user.getCrystals() + chest.getCrystals());
            for (ObjectMap.Entry<ComponentID, Integer> material : chest.getMaterials()) {
                warehouse.putMaterial(material.key, material.value, WarehouseType.PERMANENT);
            }
            OpenChestData.OpenChestDataContainerData chests = new OpenChestData.OpenChestDataContainerData();
            chests.getOpenChestDataArray().add(chest);
            player.answer(chests);
        }

        int remaining = Math.max(0, user.getContractSlotRemainingAmounts().get(action.getSlotIndex(), 1) - 1);
        user.getContractSlotRemainingAmounts().put(action.getSlotIndex(), remaining);
        if (remaining > 0) {
            player.answer(fill(player, action.getSlotIndex(), action.getContractID()));
        } else {
            String jobID = UUID.randomUUID().toString();
            ProgressActions.addJob(player, jobID, JobType.CONTRACT_CONFIGURATION, JobDoer.SYSTEM, SLOT_COOLDOWN_MILLIS, null);
            ProgressActions.job(user, jobID).setDataInt(action.getSlotIndex());
            SlotData slot = new SlotData();
            slot.setSlotIndex(action.getSlotIndex());
            slot.setTotalAmount(user.getContractSlotTotalAmounts().get(action.getSlotIndex(), 1));
            slot.setCooldownTimeRemaining(SLOT_COOLDOWN_MILLIS);
            slot.setJobID(jobID);
            player.answer(slot);
        }
    }

    /** The slot's cooldown is over: its contracts are renewed and it takes the next one. */
    static void slotCooldownDone(PlayerState player, int slotIndex, String jobID) {
        player.user.getContractSlotRemainingAmounts().put(slotIndex, player.user.getContractSlotTotalAmounts().get(slotIndex, 1));
        SlotData slot = fill(player, slotIndex, null);
        slot.setJobID(jobID);
        player.answer(slot);
    }

    /**
     * Puts the next contract of the current episode (the first episode before one starts) after the given
     * one into the slot, skipping those other slots hold. The answer tells the client the slot's state.
     */
    private static SlotData fill(PlayerState player, int slotIndex, ComponentID after) {
        UserGameDataPacket.UserData user = player.user;
        SlotData slot = new SlotData();
        slot.setSlotIndex(slotIndex);
        slot.setTotalAmount(user.getContractSlotTotalAmounts().get(slotIndex, 1));
        slot.setAvailableAmount(user.getContractSlotRemainingAmounts().get(slotIndex, 1));
        EpisodeModel episode = episode(player);
        if (episode == null) {
            return slot;
        }
        Array<ComponentID> contracts = episode.getContracts();
        int start = after == null ? 0 : contracts.indexOf(after, false) + 1;
        for (int i = start; i < contracts.size; i++) {
            if (!held(user, contracts.get(i))) {
                UserGameDataPacket.ContractData contract = data(contracts.get(i));
                user.getActiveContracts().put(slotIndex, contract);
                slot.setAddedContractData(contract);
                break;
            }
        }
        return slot;
    }

    private static boolean held(UserGameDataPacket.UserData user, ComponentID contractID) {
        for (UserGameDataPacket.ContractData contract : user.getActiveContracts().values()) {
            if (contract.getContractID().equals(contractID)) {
                return true;
            }
        }
        return false;
    }

    static EpisodeModel episode(PlayerState player) {
        if (player.user.getCurrentEpisode() != null) {
            return player.components.modelReference(player.user.getCurrentEpisode());
        }
        return NewUser.firstEpisode(player.components);
    }

    /**
     * A chest's contents from its model: a tutorial chest gives its listed resources and crystals; any
     * other chest gives, for each rarity the user's tables name for it, a collectible (or data stick) of
     * that rarity with the table's probability, or one collectible of the chest's own rarity when the
     * user has no table for it.
     */
    static OpenChestData open(PlayerState player, ChestModel model) {
        OpenChestData chest = new OpenChestData();
        chest.setChestID(model.getComponentID());
        if (model instanceof TutorialChestModel) {
            TutorialChestModel tutorialChest = (TutorialChestModel) model;
            chest.addCrystals(tutorialChest.getCrystalReward());
            for (ObjectMap.Entry<ComponentID, Integer> resource : tutorialChest.getResources()) {
                chest.addMaterial(resource.key, resource.value);
            }
            return chest;
        }
        ObjectMap<Rarity, Float> collectibles = player.user.getChestIDRarityMapForCollectibles().get(model.getComponentID());
        ObjectMap<Rarity, Float> dataSticks = player.user.getChestIDRarityMapForDataSticks().get(model.getComponentID());
        if (collectibles == null && dataSticks == null) {
            addCollectible(player, chest, model.getRarity(), false);
            return chest;
        }
        for (ObjectMap.Entry<Rarity, Float> rarity : collectibles == null ? new ObjectMap<Rarity, Float>() : collectibles) {
            if (MathUtils.random() < rarity.value) {
                addCollectible(player, chest, rarity.key, false);
            }
        }
        for (ObjectMap.Entry<Rarity, Float> rarity : dataSticks == null ? new ObjectMap<Rarity, Float>() : dataSticks) {
            if (MathUtils.random() < rarity.value) {
                addCollectible(player, chest, rarity.key, true);
            }
        }
        return chest;
    }

    private static void addCollectible(PlayerState player, OpenChestData chest, Rarity rarity, boolean dataStick) {
        Array<ComponentID> candidates = new Array<>();
        for (ComponentID material : player.components.getComponentIDLibrary().getAvailableMaterials()) {
            MaterialModel model = (MaterialModel) player.components.engineReference(material).modelComponent;
            if (model.getMaterialCategory() == MaterialCategory.COLLECTIBLE && model.isDataStick() == dataStick && model.getRarity() == rarity) {
                candidates.add(material);
            }
        }
        if (candidates.notEmpty()) {
            chest.addMaterial(candidates.random(), 1);
        }
    }
}
