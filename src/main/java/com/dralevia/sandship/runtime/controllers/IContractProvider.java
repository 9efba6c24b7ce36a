/*
 * Defines the contract-slot system. init seeds it from server data; the provider then tracks which
 * slots are active or boosted, the contract and consumables in each slot, how much of each slot's
 * contract remains, and each slot's cooldown. Contracts move through add, start, complete or
 * force-complete, claim, skip and remove calls. The speed-up calls take a remote offset and
 * multiplier, the same two values that the crystal price depends on.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.ContractConsumableModel;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ContractConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public interface IContractProvider {
    /**
     * The maps are keyed by slot index or contract ID: contract data for each slot, an end time
     * for each active contract, and a float boost for each slot. activeContractSlots lists the
     * slot indices in use.
     */
    void init(ObjectMap<Integer, UserGameDataPacket.ContractData> contractSlots, ObjectMap<ComponentID, Long> activeContractEndTimes, IntArray activeContractSlots, ObjectMap<Integer, Float> slotBoosts);
    boolean hasConsumableOnSlot(int slotIndex);
    boolean canAffordContract(ContractModel contractModel);
    /**
     * The crystal price depends on the contract, the int remoteOffset and the float
     * remoteMultiplier.
     */
    int getContractSpeedUpCrystalCost(ContractModel contractModel, int remoteOffset, float remoteMultiplier);
    void applyContractConsumable(ContractConsumableModel contractConsumableParameter);
    IntArray getDoubleChestSlots();
    ContractConsumableTarget getContractConsumableTarget(int slotIndex);
    Array<ContractModel> getAvailableContracts();
    ContractModel getContractForSlot(int slotIndex);
    ContractModel getActiveContractById(ComponentID contractID);
    int getFreeVans();
    void removeContractInSlot(int slot);
    /**
     * Both maps are keyed by slot index, one holding each slot's total amount and one its
     * remaining amount, matching the two per-slot amount getters below.
     */
    void setSlotAmounts(ObjectMap<Integer, Integer> contractTotalAmounts, ObjectMap<Integer, Integer> contractRemainingAmounts);
    int getContractVans();
    void skipContract(ContractModel contractModel);
    boolean isSlotActive(int slotIndex);
    void activateSlot(int slotIndex);
    void updateContractTimeRemaining(ComponentID contractID, long time);
    void updateContractRemainingAmount(int slot, int remainingAmount);

    /**
     * Start a new contract.
     */
    void startContract(ContractModel contractModel, boolean ignoreValidation);

    void addConsumableToSlot(ContractConsumableModel contractConsumableModel);
    void removeContract(ContractModel contractModel);
    Array<ComponentID> getSlotConsumableIDs(int selectedSlotVanIndex);

    /**
     * Skip the timer of a slot
     */
    void skipSlotTimer(int slot, int remoteOffset, float remoteMultiplier);

    /**
     * Instantly finish a contract
     */
    void forceCompleteContract(ContractModel contractModel, int remoteOffset, float remoteMultiplier);

    ContractModel getMinRemainingTimeContract();
    int getContractSlotTotalAmount(int slot);
    int getContractSlotRemainingAmount(int slot);

    /**
     * A slot's cooldown is reachable both as a job task ID string and as a
     * ContractSlotCooldownModel, each looked up by slot index.
     */
    String getContractSlotCooldownJobTaskID(int slot);
    ContractSlotCooldownModel getContractSlotCooldownModel(int slot);

    void completeContract(ContractModel contractModel);
    Array<ContractConsumableModel> getConsumablesForSlot(int slotIndex);
    void claimContract(ContractModel contractModel);
    void skipSlotContract(int slot);
    IntArray getAllSlots();
    void deactivateContractConsumable(ComponentID id);
    IntArray getActiveSlots();
    boolean isSlotBoosted(int slot);
    boolean hasEnoughCoins(ContractModel activeContract);
    boolean hasEnoughMaterials(ContractModel activeContract);
    boolean hasEnoughMaterialsIncludingTemproraryWarehouse(ContractModel activeContract);
    /**
     * There are two ways to place a contract in a given slot: from an existing ContractModel or
     * from the server's ContractData.
     */
    void addContract(ContractModel contractModel, int slot);
    void addContractFromData(UserGameDataPacket.ContractData contractData, int slot);

    boolean hasFreeVans();
}
