package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets.ContractConsumableTarget;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractModel;
import com.dralevia.sandship.runtime.components.modelcomponents.contracts.ContractSlotCooldownModel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.JobCompletePriceCalculator;

import java.util.Iterator;

/**
 * Keeps contract models by slot, the time left for started contracts by contract ID, and which
 * slots are open. Subclasses supply the player controller and the component library.
 */
public abstract class AbstractContractProvider implements IContractProvider {

    /**
     * Shared by every instance and returned as is by getAllSlots, so callers must not change it.
     */
    private static final IntArray slots = new IntArray();

    static {
        slots.add(1,2,3,4);
    }

    protected ObjectMap<Integer, ContractModel> availableContracts = new ObjectMap<>();
    protected ObjectMap<ComponentID, Long> ongoingContracts = new ObjectMap<>();
    protected IntArray activeSlots = new IntArray();
    protected ObjectMap<Integer, Float> contractSlotMultiplers = new ObjectMap<>();

    private ContractConsumableTarget contractConsumableTarget;

    @Override
    public void init(ObjectMap<Integer, UserGameDataPacket.ContractData> freeContracts, ObjectMap<ComponentID, Long> ongoingContracts, IntArray activeSlots, ObjectMap<Integer, Float> contractSlotMultiplers) {

        // One target serves all slots; getContractConsumableTarget retargets it on each call.
        contractConsumableTarget = new ContractConsumableTarget(this);

        this.contractSlotMultiplers.clear();
        this.contractSlotMultiplers.putAll(contractSlotMultiplers);

        // Models from an earlier init are freed before the map is emptied.
        for (ObjectMap.Entry<Integer, ContractModel> entry : availableContracts) {
            getComponentLibrary().free(entry.value);
        }

        this.availableContracts.clear();

        this.ongoingContracts.clear();

        for (ObjectMap.Entry<Integer, UserGameDataPacket.ContractData> entry : freeContracts) {
            ComponentID contractID = entry.value.getContractID();
            ContractModel contractModel = getComponentLibrary().modelFor(contractID);

            // Checks the passed map, not the field. The field was cleared above and is refilled
            // below.
            if (ongoingContracts.containsKey(contractID)) {
                long timeRemaining = ongoingContracts.get(contractID, 0L);
                contractModel.setTimeRemainingMilli(timeRemaining);
            }
            contractModel.setCompleted(entry.value.isCompleted());
            contractModel.setInjectedData(entry.value);
            contractModel.setSlotIndex(entry.key);
            if (contractSlotMultiplers.containsKey(entry.key)) {
                contractModel.setTimerModifier(contractSlotMultiplers.get(entry.key));
            }
            contractModel.setAdReward(entry.value.isAdRewarded());
            availableContracts.put(entry.key, contractModel);
        }
        this.ongoingContracts.putAll(ongoingContracts);
        this.activeSlots.addAll(activeSlots);
    }

    @Override
    public IntArray getAllSlots() {
        return slots;
    }

    @Override
    public boolean isSlotActive(int slot) {
        return this.activeSlots.contains(slot);
    }

    @Override
    public IntArray getActiveSlots() {
        return activeSlots;
    }

    @Override
    public void activateSlot(int slot) {
        // This path never adds a slot that is already active.
        if (!isSlotActive(slot)) {
            activeSlots.add(slot);
        }
    }

    @Override
    public Array<ContractModel> getAvailableContracts() {
        return availableContracts.values().toArray();
    }

    @Override
    public void startContract(ContractModel contract, boolean ignoreValidation) {
        if (!ignoreValidation) {
            if (!canAffordContract(contract)) {
                throw new GdxRuntimeException("You should check if user can afford contract before starting it.");
            }
        }

        // For example, 90 s gives 90000 ms. The same value is recorded in ongoingContracts.
        contract.setTimeRemainingMilli(contract.getDurationSeconds() * 1000);
        ongoingContracts.put(contract.getComponentID(), contract.getTimeRemainingMilli());

        // Runs after the timer is recorded, and ignoreValidation is passed on to the warehouse as
        // well.
        getPlayerController().getWarehouse().purchaseContract(contract, WarehouseType.PERMANENT, ignoreValidation);
        getPlayerController().sendContractVanToWork();
    }

    @Override
    public void claimContract(ContractModel contract) {
        if (!contract.isCompleted()) {
            throw new GdxRuntimeException("You can claim contract only if it's completed. Contract id - " + contract.getComponentID());
        }

        // The reward comes first. removeContract frees the model, so it has to be the last use of
        // contract.
        getPlayerController().addExperience(contract.getRewardXp());

        contract.setTimeRemainingMilli(0);
        contract.setCompleted(false);
        ongoingContracts.remove(contract.getComponentID());
        removeContract(contract);
    }

    @Override
    public boolean canAffordContract(ContractModel contract) {
        return hasFreeVans() && hasEnoughMaterials(contract) && hasEnoughCoins(contract);
    }

    @Override
    public int getFreeVans() {
        return getPlayerController().getAmountOfContractVans();
    }

    @Override
    public boolean hasFreeVans() {
        return getPlayerController().hasFreeContractVans();
    }

    @Override
    public int getContractVans () {
        return getPlayerController().getContractVans();
    }

    @Override
    public boolean hasEnoughCoins(ContractModel model) {
        return getPlayerController().getWarehouse().canProvideMaterial(ComponentIDLibrary.EngineComponents.COINS, model.getShippingPriceInCoins(), WarehouseType.PERMANENT);
    }

    @Override
    public boolean hasEnoughMaterials(ContractModel contract) {
        return getPlayerController().getWarehouse().canAfford(contract.getCost(), WarehouseType.PERMANENT);
    }

    @Override
    public boolean hasEnoughMaterialsIncludingTemproraryWarehouse(ContractModel contract) {
        return getPlayerController().getWarehouse().canManage(contract.getCost());
    }

    @Override
    public ContractModel getActiveContractById(ComponentID contractID) {
        // Searches every slot's contract, started or not, and returns null if none matches.
        for (ObjectMap.Entry<Integer, ContractModel> entry : availableContracts) {
            if (entry.value.getComponentID().equals(contractID)) {
                return entry.value;
            }
        }

        return null;
    }

    @Override
    public ContractModel getContractForSlot (int slot) {
        return availableContracts.get(slot);
    }

    @Override
    public void skipContract(ContractModel contract) {
        removeContract(contract);
    }

    @Override
    public void skipSlotContract(int slot) {
        ContractModel contract = getContractForSlot(slot);
        skipContract(contract);
    }

    @Override
    public void forceCompleteContract(ContractModel contract, int remoteOffset, float remoteMultiplier) {
        if (!ongoingContracts.containsKey(contract.getComponentID())) {
            throw new GdxRuntimeException("Trying to complete not started contract - " + contract.getComponentID());
        }

        // Remaining time is truncated to whole seconds, so 1999 ms counts as 1 s.
        int price = JobCompletePriceCalculator.calculateJobCompletePrice((int)(contract.getTimeRemainingMilli() / 1000), contract.getDurationSeconds(), remoteOffset, remoteMultiplier);

        // Throws rather than spending part of the price, so callers must check the crystal count
        // first.
        if (getPlayerController().getCrystals() < price) {
            throw new GdxRuntimeException("Don't have enough crystals, please check before calling this method");
        }

        getPlayerController().spendCrystals(price, "CONTRACT_FINISH_NOW");

        // Only sets the stop flag. The contract stays in ongoingContracts and in its slot here.
        contract.setForceStop(true);
    }

    @Override
    public void skipSlotTimer(int slot, int remoteOffset, float remoteMultiplier) {
        ContractSlotCooldownModel cooldownModel = getContractSlotCooldownModel(slot);

        int price = JobCompletePriceCalculator.calculateJobCompletePrice((int)(cooldownModel.getCooldownTimeRemainingMilli() / 1000), 9998, remoteOffset, remoteMultiplier);

        if (getPlayerController().getCrystals() < price) {
            throw new GdxRuntimeException("Don't have enough crystals, please check before calling this method");
        }

        getPlayerController().spendCrystals(price, "CONTRACT_SKIP_SLOT_TIMER");

        cooldownModel.setForceStop(true);
    }

    @Override
    public int getContractSpeedUpCrystalCost(ContractModel contract, int remoteOffset, float remoteMultiplier) {
        return JobCompletePriceCalculator.calculateJobCompletePrice((int)(contract.getTimeRemainingMilli() / 1000), contract.getDurationSeconds(), remoteOffset, remoteMultiplier);
    }

    @Override
    public void addContract(ContractModel contract, int slot) {
        availableContracts.put(slot, contract);
    }

    @Override
    public void addContractFromData(UserGameDataPacket.ContractData contractData, int slotIndex) {
        ContractModel contract = getComponentLibrary().modelFor(contractData.getContractID());
        contract.setInjectedData(contractData);
        contract.setSlotIndex(slotIndex);
        contract.setAdReward(contractData.isAdRewarded());
        addContract(contract, slotIndex);
    }

    @Override
    public void removeContract(ContractModel contract) {
        // Compares by identity and frees every matching entry. A model that is not in the map is
        // neither freed nor removed.
        Iterator<ObjectMap.Entry<Integer, ContractModel>> iterator = availableContracts.iterator();
        while (iterator.hasNext()) {
            ObjectMap.Entry<Integer, ContractModel> entry = iterator.next();
            if (entry.value == contract) {
                getComponentLibrary().free(contract);
                iterator.remove();
            }
        }
    }

    @Override
    public void removeContractInSlot(int slot) {
        // Unlike removeContract, this does not free the model.
        availableContracts.remove(slot);
    }

    @Override
    public ContractModel getMinRemainingTimeContract() {
        long min = Long.MAX_VALUE;

        ContractModel resultContract = null;

        for (ObjectMap.Entry<Integer, ContractModel> entry : availableContracts) {
            ContractModel contractModel = entry.value;
            long timeRemaining = contractModel.getTimeRemainingMilli();
            // Skips completed contracts and those with no time left; returns null when none
            // qualifies.
            if (!contractModel.isCompleted() && timeRemaining > 0 && (resultContract == null || timeRemaining < min)) {
                min = timeRemaining;
                resultContract = contractModel;
            }
        }

        return resultContract;
    }

    @Override
    public ContractConsumableTarget getContractConsumableTarget (int slot) {
        // Each call changes the one shared target, so a target returned earlier now points at this
        // slot too.
        return contractConsumableTarget.setSlotIndex(slot);
    }

    public abstract IPlayerController getPlayerController();

    public abstract ComponentLibrary getComponentLibrary();
}
