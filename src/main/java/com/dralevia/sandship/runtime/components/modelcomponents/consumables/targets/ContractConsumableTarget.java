/*
 * Finds the active consumables for one contract slot by asking the contract provider, using the
 * stored slot index. The index defaults to -1 and is passed through unchanged if setSlotIndex is
 * never called.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.consumables.targets;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.controllers.IContractProvider;

public class ContractConsumableTarget implements ConsumableTarget {

    private int slotIndex = -1;

    private IContractProvider contractProvider;

    public ContractConsumableTarget(IContractProvider contractProvider) {
        this.contractProvider = contractProvider;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    /**
     * Returns this, so the call can be chained onto the constructor.
     */
    public ContractConsumableTarget setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
        return this;
    }

    @Override
    public Array<ComponentID> getActiveConsumables() {
        return contractProvider.getSlotConsumableIDs(slotIndex);
    }
}
