/*
 * Combines an editor-defined research entry with the runtime state of its job. The editor fields
 * describe the industry, cost, duration, dependencies, unlocks and tags. Transient fields track
 * job progress and are written through the JobTaskModel setters. getState derives a ResearchState
 * from those flags in a fixed priority and consults the IResearchProvider only when no job state
 * is set. set copies definition fields from another Research, but not the runtime fields, which
 * reset clears.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.properties.Cost;
import com.dralevia.sandship.runtime.components.properties.Tags;
import com.dralevia.sandship.runtime.controllers.IResearchProvider;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import com.dralevia.sandship.runtime.job.JobTaskModel;
import com.dralevia.sandship.runtime.resources.UIResourceDescriptor;

public class Research extends ModelComponent implements JobTaskModel {

    @EditorProperty(description = "Industry", name = "Industry")
    private Industry industry;

    @EditorProperty(description = "Display Name", name = "Name")
    public InternationalString displayName = new InternationalString();

    /**
     * set does not copy this field.
     */
    @Deprecated
    public InternationalString description = new InternationalString();

    @EditorProperty(description = "Level required for this research", name = "Level")
    public int level;

    /**
     * Has no accessors and is not copied by set.
     */
    @Deprecated
    private int levelColumn;

    @EditorProperty(description = "Level Priority", name = "Level Priority")
    private int levelPriority;

    @EditorProperty(description = "Cost of this research", name = "Cost")
    public Cost cost = new Cost();

    /**
     * Given in seconds, while the runtime remaining time below is kept in milliseconds.
     */
    @EditorProperty(description = "Time required to research in seconds", name = "Time")
    public float researchTime;

    @EditorProperty(description = "Reward XP", name = "Reward XP")
    private int rewardXp = 0;

    @EditorProperty(description = "Order", name = "Order")
    private int order = 0;

    @EditorProperty(description = "Researches required before you can research this Research", name = "Dependencies")
    public Array<ComponentID> dependantResearches = new Array<>();

    @EditorProperty(description = "Unlocks the research will unlock", name = "Unlocks")
    public Array<ResearchUnlock> unlocks = new Array<>();

    @Deprecated
    public UIResourceDescriptor uiIcon = new UIResourceDescriptor();

    @EditorProperty(description = "Tags for some custom researches", name = "Tags")
    public Array<ResearchTag> researchTags = new Array<>();

    @EditorProperty(description = "Component Tags", name = "component tags")
    public Tags tags = new Tags();

    public Research() {

    }

    public InternationalString getDisplayName() {
        return displayName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Cost getCost() {
        return cost;
    }

    public void setCost(Cost cost) {
        this.cost = cost;
    }

    public float getResearchTime() {
        return researchTime;
    }

    public void setResearchTime(float researchTime) {
        this.researchTime = researchTime;
    }

    public int getRewardXp() {
        return rewardXp;
    }

    public int getOrder() {
        return order;
    }

    public int getLevelPriority() {
        return levelPriority;
    }

    public Industry getIndustry() {
        return industry;
    }

    public Array<ComponentID> getDependantResearches() {
        return dependantResearches;
    }

    public void setDependantResearches(Array<ComponentID> dependantResearches) {
        this.dependantResearches = dependantResearches;
    }

    public Array<ResearchUnlock> getUnlocks() {
        return unlocks;
    }

    public void setUnlocks(Array<ResearchUnlock> unlocks) {
        this.unlocks = unlocks;
    }

    @Deprecated
    public UIResourceDescriptor getUiIcon() {
        return uiIcon;
    }

    @Deprecated
    public void setUiIcon(UIResourceDescriptor uiIcon) {
        this.uiIcon = uiIcon;
    }

    public Array<ResearchTag> getResearchTags() {
        return researchTags;
    }

    public void setResearchTags(Array<ResearchTag> researchTags) {
        this.researchTags = researchTags;
    }

    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    /**
     * Computes the state fresh on every call, from the current flags and the provider.
     */
    public ResearchState getState(IResearchProvider researchProvider) {
        return validateCurrentState(researchProvider);
    }

    /**
     * The order of checks decides the result when several flags are set. For example, closed and
     * completed together give CLAIMED, and completed with time still remaining gives FINISHED.
     */
    private ResearchState validateCurrentState(IResearchProvider researchProvider) {
        if (isClosed()) {
            return ResearchState.CLAIMED;
        }

        if (isCompleted()) {
            return ResearchState.FINISHED;
        }

        // Any nonzero value, including a negative one, counts as in progress.
        if (getTimeRemainingMillis() != 0) {
            return ResearchState.IN_PROGRESS;
        }

        // Reached only when no job state is set, so a started or finished research never consults
        // the provider.
        if (researchProvider.checkResearchUnlocked(this)) {
            return ResearchState.UNLOCKED;
        }

        return ResearchState.LOCKED;

    }

    @Override
    public <T extends Component> T copy() {
        return (T) new Research();
    }

    /**
     * These fields are transient and are not copied by set. reset returns them all to false or 0.
     */
    private transient boolean completed;
    private transient long timeRemainingMillis;
    private transient boolean forceStop;
    /**
     * No setter exists in this class, so here only reset writes it.
     */
    private transient boolean endEarlyClientSide;

    private transient boolean closed;


    public boolean isCompleted() {
        return completed;
    }

    @Override
    public long getTimeRemainingMillis() {
        return timeRemainingMillis;
    }

    @Override
    public boolean isForceStop() {
        return forceStop;
    }

    @Override
    public boolean isEndEarlyClientSide() {
        return endEarlyClientSide;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    @Override
    public <T extends Component> T set(T other) {
        // Runs the base copy and the compatibility check before the cast.
        super.set(other);
        Component.compatibleModelCheck(other, this);

        Research research = (Research) other;
        this.level = research.getLevel();
        // This is a shared reference, not a copy of the source's Array.
        this.dependantResearches = research.getDependantResearches();
        this.researchTime = research.getResearchTime();
        this.rewardXp = research.rewardXp;
        this.order = research.order;

        // Copies into this object's own Tags instance instead of taking the source's.
        this.tags.setFrom(research.tags);

        // Clears first so that repeated calls do not pile up unlocks. Each unlock is then
        // deep-copied through copy().set(unlock), so this research never shares unlock objects
        // with the source.
        this.unlocks.clear();

        for (int i = 0; i < research.getUnlocks().size; i++) {
            ResearchUnlock unlock = research.getUnlocks().get(i);
            ResearchUnlock researchUnlock = unlock.copy().set(unlock);
            this.unlocks.add(researchUnlock);
        }

        this.levelPriority = research.levelPriority;
        this.industry = research.industry;
        // Cost and uiIcon are copied into existing objects, so their references stay unchanged.
        this.cost.set(research.cost);
        // displayName and researchTags are shared with the source rather than copied.
        this.displayName = research.displayName;
        this.uiIcon.set(research.uiIcon);
        this.researchTags = research.getResearchTags();

        return (T) this;
    }

    @Override
    public void reset() {
        // Clears only the runtime job flags after the base reset. Editor-defined fields keep their
        // values.
        super.reset();
        forceStop = false;
        completed = false;
        timeRemainingMillis = 0;
        closed = false;
        endEarlyClientSide = false;
    }

    @Override
    public void setTimeRemainingMilli(long millis) {
        this.timeRemainingMillis = millis;
    }

    @Override
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    @Override
    public <T extends Component> T init() {
        return (T) this;
    }

}
