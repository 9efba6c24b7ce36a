/*
 * Shared base for contract events, holding the contract ID, its slot index and a support flag.
 * Each of the three is mapped to a Firebase field name, and subclasses that implement
 * FirebaseEvent decide whether they are sent.
 */
package com.dralevia.sandship.runtime.events.player.contract;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseField;

public abstract class BaseContractEvent extends Event {
    @FirebaseField(fieldName = "contract_id")
    private ComponentID contractID;

    @FirebaseField(fieldName = "slot_of_contract")
    private int slotIndex;

    @FirebaseField(fieldName = "support_contract")
    private boolean isSupp;
    

    public ComponentID getContractID () {
        return contractID;
    }

    public int getSlotIndex () {
        return slotIndex;
    }

    public void setSlotIndex (int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public void setSupp (boolean supp) {
        isSupp = supp;
    }
    
    

    /**
     * Sets only the ID; the slot index and the support flag have their own setters and are left
     * untouched here.
     */
    public void set (ComponentID contractID) {
        this.contractID = contractID;
    }
}
