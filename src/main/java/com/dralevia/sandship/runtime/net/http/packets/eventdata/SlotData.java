/*
 * Mutable holder for one slot's state: its index, the added contract, the remaining cooldown,
 * total and available amounts, and a job ID. Every field is set and read through plain accessors
 * with no checks. Values are stored exactly as given, and fields stay 0 or null until set.
 */
package com.dralevia.sandship.runtime.net.http.packets.eventdata;

import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class SlotData extends EventPacketData{
    private int slotIndex;
    private UserGameDataPacket.ContractData addedContractData;
    private long cooldownTimeRemaining;
    /**
     * Stored separately from availableAmount; nothing here keeps the two consistent, so callers
     * must set both.
     */
    private int totalAmount;
    private String jobID;
    private int availableAmount;

    public int getSlotIndex() {
        return this.slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public UserGameDataPacket.ContractData getAddedContractData() {
        return this.addedContractData;
    }

    public void setAddedContractData(UserGameDataPacket.ContractData addedContractData) {
        this.addedContractData = addedContractData;
    }

    public long getCooldownTimeRemaining() {
        return this.cooldownTimeRemaining;
    }

    public void setCooldownTimeRemaining(long cooldownTimeRemaining) {
        this.cooldownTimeRemaining = cooldownTimeRemaining;
    }

    public int getTotalAmount() {
        return this.totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getJobID() {
        return this.jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public int getAvailableAmount() {
        return this.availableAmount;
    }

    public void setAvailableAmount(int availableAmount) {
        this.availableAmount = availableAmount;
    }
}
