/*
 * Holds one contract's definition in editor-annotated fields, plus per-run state in transient
 * fields. Once setInjectedData has accepted dynamic data, the getters for cost, shipping price,
 * duration, XP, chest and coin reward return the injected values; otherwise they return the editor
 * values. The job timer writes remaining time, completion and force-stop through the JobTaskModel
 * overrides, and getState derives the contract's stage from those fields. reset clears the run
 * state so the instance can be reused, while set copies definition fields from another
 * ContractModel.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.contracts;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.ChestModel;
import com.dralevia.sandship.runtime.components.modelcomponents.chests.Rarity;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.job.JobTaskModel;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;

public class ContractModel extends ModelComponent implements JobTaskModel {
    @Deprecated
    private InternationalString title = new InternationalString();

    @Deprecated
    private InternationalString description = new InternationalString();

    @EditorProperty(description = "Cost", name = "Cost")
    private Cost cost = new Cost();

    @EditorProperty(description = "Shipping price in coins", name = "Shipping price in coins")
    private int shippingPriceInCoins = 0;

    @EditorProperty(description = "Duration in seconds", name = "Duration in seconds")
    private int durationSeconds = 0;

    @EditorProperty(description = "Rarity", name = "Rarity")
    private Rarity rarity = Rarity.COMMON;

    @EditorProperty(description = "Reward XP", name = "Reward XP")
    private int rewardXp = 0;

    @EditorProperty(description = "Coin reward", name = "Coin reward")
    private int coinReward = 0;

    @ComponentIDType(componentType = EngineComponent.class)
    @Deprecated
    private ComponentID rewardChestID = new ComponentID();

    @EditorProperty(description = "Repeatable", name = "Repeatable")
    private boolean repeatable = false;

    @ComponentIDType(componentType = ChestModel.class)
    @EditorProperty(description = "Reward chest model", name = "Chest model")
    private ComponentID chestModelID = new ComponentID();

    /* Runtime Vars */

    private transient UserGameDataPacket.ContractData injectedData;

    /**
     * Built by setInjectedData from the base cost. While it is non-null, getCost returns it
     * instead of cost.
     */
    private transient Cost injectedCost;

    private transient boolean isSupportContract;

    private transient boolean completed;

    private transient boolean forceStop;

    private transient int slotIndex;

    /**
     * Multiplier applied to the base duration in getDurationSeconds: 1 leaves the duration
     * unchanged and 0.5 halves it.
     */
    private transient float timerModifier = 1f;

    /**
     * Zero doubles as the not-started marker in getState, so any nonzero value counts as started.
     */
    private transient long timeRemainingMilli = 0;

    /**
     * Cleared by reset and exposed to the job system through isEndEarlyClientSide.
     */
    private transient boolean endEarlyClientSide = false;

    private transient boolean adReward;

    public void setCost(Cost cost) {
        this.cost = cost;
    }

    public void setShippingPriceInCoins(int shippingPriceInCoins) {
        this.shippingPriceInCoins = shippingPriceInCoins;
    }

    public void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public Rarity getRarity() {
        return rarity;
    }

    public void setRarity(Rarity rarity) {
        this.rarity = rarity;
    }

    public void setRewardXp(int rewardXp) {
        this.rewardXp = rewardXp;
    }

    public void setCoinReward(int coinReward) {
        this.coinReward = coinReward;
    }

    public boolean isRepeatable() {
        return repeatable;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public void setChestModelID(ComponentID chestModelID) {
        this.chestModelID = chestModelID;
    }

    public long getTimeRemainingMilli() {
        return timeRemainingMilli;
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isForceStop() {
        return forceStop;
    }

    @Override
    public boolean isEndEarlyClientSide() {
        return endEarlyClientSide;
    }

    public boolean isSupportContract() {
        return isSupportContract;
    }

    public int getSlotIndex() {
        return slotIndex;
    }

    public void setSlotIndex(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public float getTimerModifier() {
        return timerModifier;
    }

    public void setTimerModifier(float timerModifier) {
        this.timerModifier = timerModifier;
    }

    public boolean isAdReward() {
        return adReward;
    }

    public void setAdReward(boolean adReward) {
        this.adReward = adReward;
    }

    /**
     * Copies only definition fields. The deprecated title, description and rewardChestID keep this
     * instance's values, as does every transient runtime field. The cost goes through Cost.set
     * into the existing object, while chestModelID is assigned by reference.
     */
    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        ContractModel casted = (ContractModel) component;

        this.cost.set(casted.cost);
        this.shippingPriceInCoins = casted.shippingPriceInCoins;
        this.durationSeconds = casted.durationSeconds;
        this.rarity = casted.rarity;
        this.rewardXp = casted.rewardXp;
        this.chestModelID = casted.chestModelID;
        this.repeatable = casted.repeatable;

        this.coinReward = casted.coinReward;

        return (T) this;
    }

    /**
     * Returns a new, default-valued ContractModel with none of this instance's fields carried
     * over; filling it takes a separate set call.
     */
    @Override
    public <T extends Component> T copy() {
        return (T) new ContractModel();
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

    /**
     * Clears the run state. Injected data and cost are dropped, so the getters fall back to editor
     * values. The timer returns to 0, so getState reads NOT_STARTED, and timerModifier goes back
     * to 1.
     */
    @Override
    public void reset() {
        super.reset();
        this.timeRemainingMilli = 0;
        this.injectedData = null;
        this.injectedCost = null;
        this.isSupportContract = false;
        this.completed = false;
        this.forceStop = false;
        this.slotIndex = 0;
        this.timerModifier = 1f;
        this.endEarlyClientSide = false;
    }

    /**
     * Completion takes priority over the timer: a completed contract is COMPLETED whatever its
     * remaining time. Otherwise a remaining time of exactly 0 means NOT_STARTED, and any other
     * value, including a negative one, means STARTED.
     */
    public ContractState getState() {
        if(completed) {
            return ContractState.COMPLETED;
        } else if(timeRemainingMilli == 0) {
            return ContractState.NOT_STARTED;
        }
        return ContractState.STARTED;
    }

    /**
     * Non-dynamic data is ignored and leaves any earlier injection in place. A null argument
     * throws a NullPointerException at the isDynamic call.
     */
    public void setInjectedData(UserGameDataPacket.ContractData injectedData) {
        if(!injectedData.isDynamic()) {
            return;
        }

        this.injectedData = injectedData;
        // Starts from the editor cost via Cost.set, then overrides its coin amount and required
        // materials with the injected values.
        this.injectedCost = new Cost();
        this.injectedCost.set(this.cost);
        this.injectedCost.setAmountOfCoins(injectedData.getCoinCost());
        this.injectedCost.setNewComponentsRequired(injectedData.getMaterialCost());

        // Set only here and cleared in reset, so it stays false for contracts without dynamic
        // data.
        this.isSupportContract = injectedData.isSupportContract();
    }

    public Cost getCost() {
        return injectedCost == null ? cost : injectedCost;
    }

    public int getShippingPriceInCoins() {
        return injectedData != null ? injectedData.getCoinCost() : shippingPriceInCoins;
    }

    /**
     * Scales the base duration by timerModifier, raises it to at least 1, then truncates. Base 60
     * with modifier 0.5 gives 30; base 10 with 0.75 gives 7.5 and so 7; base 0, or base 10 with
     * 0.05, gives 1.
     */
    public int getDurationSeconds() {
        float duration = getBaseDurationSeconds() * timerModifier;
        return (int) (duration < 1 ? 1 : duration);
    }

    /**
     * Unscaled duration, taken from the injected data when present, before timerModifier is
     * applied.
     */
    public int getBaseDurationSeconds() {
        return injectedData != null ? injectedData.getDurationSeconds() : durationSeconds;
    }

    public int getRewardXp() {
        return injectedData != null ? injectedData.getXpReward() : rewardXp;
    }

    public ComponentID getChestModelID() {
        return injectedData != null ? injectedData.getChestID() : chestModelID;
    }

    public int getCoinReward() {
        return injectedData != null ? injectedData.getCoinReward() : coinReward;
    }

    /**
     * This is the job timer's write path; getTimeRemainingMillis and getTimeRemainingMilli both
     * read the same field.
     */
    @Override
    public void setTimeRemainingMilli(long timeRemaining) {
        this.timeRemainingMilli = timeRemaining;
    }

    @Override
    public long getTimeRemainingMillis() {
        return timeRemainingMilli;
    }

    @Override
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }
}
