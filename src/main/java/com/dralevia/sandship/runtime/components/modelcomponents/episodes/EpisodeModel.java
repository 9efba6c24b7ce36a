/*
 * Episode definition that combines editable data (order, contract IDs, XP reward, arrival time)
 * with runtime job state used through the job interface: completion, remaining time, force-stop,
 * client-side early end and a start-permission flag. set copies only the editable fields from a
 * compatible model. reset clears the runtime flags and timer, and compareTo sorts episodes by
 * ascending order. The remaining-time value is reached through two setter and getter pairs that
 * read and write the same field.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.episodes;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.job.JobTaskModel;

public class EpisodeModel extends ModelComponent implements Comparable<EpisodeModel>, JobTaskModel {

    @EditorProperty(description = "Order", name = "Order")
    private int order = 0;

    /**
     * Holds IDs, not the contract components themselves, so resolving them is left to whoever
     * reads the list.
     */
    @EditorProperty(description = "Contracts", name = "Contracts")
    private Array<ComponentID> contracts = new Array<>();

    @EditorProperty(description = "Reward XP", name = "Reward XP")
    private int rewardXP = 0;

    @EditorProperty(description = "Arrival Time in Seconds", name = "Arrival Time in Seconds")
    private int arrivalTimeSeconds = 0;

    private transient boolean completed = false;
    /**
     * Transient runtime timer, zeroed by reset and never copied by set.
     */
    private transient long timeLeftToAllowStartMilli = 0;

    //-------------------------------
    // Getters
    //-------------------------------
    public int getOrder() {
        return order;
    }

    public Array<ComponentID> getContracts() {
        return contracts;
    }

    public int getRewardXP() {
        return rewardXP;
    }

    public int getArrivalTimeSeconds() {
        return arrivalTimeSeconds;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getTimeLeftToAllowStartMilli() {
        return timeLeftToAllowStartMilli;
    }

    public void setTimeLeftToAllowStartMilli(long timeLeftToAllowStartMilli) {
        this.timeLeftToAllowStartMilli = timeLeftToAllowStartMilli;
    }

    /**
     * Nothing in this class assigns it after initialisation, and reset does not touch it, so
     * isEndEarlyClientSide returns false here.
     */
    private transient boolean endEarlyClientSide = false;

    @Override
    public boolean isEndEarlyClientSide() {
        return endEarlyClientSide;
    }

    /**
     * Runtime start permission, cleared by reset and not copied by set.
     */
    private transient boolean canStartThis = false;

    public boolean isCanStartThis() {
        return canStartThis;
    }

    public void setCanStartThis(boolean canStartThis) {
        this.canStartThis = canStartThis;
    }

    @Override
    public <T extends Component> T set(T other) {
        super.set(other);
        Component.compatibleModelCheck(other, this);
        EpisodeModel otherEpisode = (EpisodeModel)other;

        this.order = otherEpisode.order;
        // The array reference is shared, not copied, so later edits to either episode's contract
        // list are seen by both.
        this.contracts = otherEpisode.contracts;
        this.rewardXP = otherEpisode.rewardXP;
        this.arrivalTimeSeconds = otherEpisode.arrivalTimeSeconds;
        return (T)this;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a default episode; the editable values arrive only through a later set call.
        return (T)new EpisodeModel();
    }

    @Override
    public void reset() {
        super.reset();
        // Only runtime state is cleared here. The editable fields keep the values set gave them,
        // and endEarlyClientSide is left as it is.
        completed = false;
        timeLeftToAllowStartMilli = 0;
        forceStop = false;
        canStartThis = false;
    }

    @Override
    public int compareTo(EpisodeModel o) {
        // Negative when this episode's order is lower: orders 2 and 5 give -3, so sorting puts
        // order 2 first. Equal orders give 0.
        return this.getOrder() - o.getOrder();
    }

    @Override
    public <T extends Component> T init() {
        return (T)this;
    }

    @Override
    public void setTimeRemainingMilli(long timeLeftToAllowStartMilli) {
        this.timeLeftToAllowStartMilli = timeLeftToAllowStartMilli;
    }

    @Override
    public long getTimeRemainingMillis() {
        // Reads the same field as getTimeLeftToAllowStartMilli.
        return timeLeftToAllowStartMilli;
    }

    @Override
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    /**
     * Transient runtime flag, cleared by reset and changed otherwise only through setForceStop.
     */
    private transient boolean forceStop = false;

    @Override
    public boolean isForceStop() {
        return forceStop;
    }

    @Override
    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }
}
