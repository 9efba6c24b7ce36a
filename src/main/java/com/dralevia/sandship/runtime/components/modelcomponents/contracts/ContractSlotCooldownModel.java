/*
 * Job-timer state for a contract slot's cooldown: the slot index, remaining milliseconds, and the
 * completion and force-stop flags that the JobTaskModel methods read and write. It has no
 * component ID of its own, so getComponentID returns null.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.contracts;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.job.JobTaskModel;

public class ContractSlotCooldownModel implements JobTaskModel {
    private int slotIndex;
    private long cooldownTimeRemainingMilli = 0;
    private boolean completed;
    private boolean forceStop;
    /**
     * The only transient field here, so serializers that honour transient skip it while keeping
     * the slot, time and flags.
     */
    private transient boolean endEarlyClientSide = false;

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public long getCooldownTimeRemainingMilli() {
        return cooldownTimeRemainingMilli;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isEndEarlyClientSide() {
        return endEarlyClientSide;
    }

    /**
     * getTimeRemainingMillis and getCooldownTimeRemainingMilli both read the value written here.
     */
    @Override
    public void setTimeRemainingMilli(long timeRemaining) {
        this.cooldownTimeRemainingMilli = timeRemaining;
    }

    @Override
    public long getTimeRemainingMillis() {
        return cooldownTimeRemainingMilli;
    }

    @Override
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public boolean isForceStop() {
        return forceStop;
    }

    @Override
    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    @Override
    public ComponentID getComponentID() {
        return null;
    }
}
