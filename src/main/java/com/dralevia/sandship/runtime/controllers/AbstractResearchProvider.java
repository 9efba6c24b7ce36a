/*
 * Tracks the player's research tree. It builds a cached list of all exportable researches with
 * their progress, works out which ones are visible at the player's level, and answers lookups by
 * ID, level, dependency and cost. Progress comes from two stores set in init: finished records,
 * and a map from ongoing research IDs to remaining milliseconds. addResearchData copies that
 * progress onto each Research when the cache is built. The available list is filtered from the
 * cache, so init resets the cache before recomputing it.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentLibrary;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.events.research.NewResearchEvent;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.tags.TagsLibrary;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.transport.interfaces.WarehouseProvider;

import java.util.Comparator;

public abstract class AbstractResearchProvider implements IResearchProvider {

    public abstract IPlayerController getPlayerController();

    public abstract WarehouseProvider getWarehouseProvider();

    public abstract ComponentLibrary getComponentLibrary();

    /**
     * A finished record counts toward dependency checks only when it is closed; completion flags
     * only need the record to exist.
     */
    protected Array<UserGameDataPacket.ResearchData> finishedResearches = new Array<>();

    /**
     * Maps each ongoing research ID to its remaining milliseconds; updateResearchTimeRemaining
     * changes only keys already present.
     */
    protected ObjectMap<ComponentID, Long> ongoingResearches = new ObjectMap<>();

    /**
     * This single instance is cleared and refilled in place, never replaced, so references handed
     * out stay current.
     */
    protected Array<Research> availableResearches = new Array<>();
    /**
     * Null means not built yet; the next getAllResearches call rebuilds it and reapplies progress.
     */
    protected Array<Research> allResearches;
    /**
     * Added to the player's level; with 0, only researches at or below the player's level show by
     * level alone.
     */
    private final int UPPER_LEVELS_TO_SHOW_RESEARCHES = 0;

    @Override
    public void init(Array<UserGameDataPacket.ResearchData> finishedResearches, ObjectMap<ComponentID, Long> ongoingResearches) {
        // The passed collections are kept by reference, so later finishResearch and
        // updateResearchTimeRemaining calls change the caller's objects too.
        this.finishedResearches = finishedResearches;
        this.ongoingResearches = ongoingResearches;
        // Dropping the cache forces getAllResearches to reapply progress from the new stores.
        allResearches = null;
        initAvailableResearches(false);
    }

    @Override
    public Array<Research> getAvailableResearches() {
        // When nothing qualifies the list stays empty, so it is recomputed on every call.
        if (availableResearches.isEmpty()) {
            initAvailableResearches(false);
        }
        return this.availableResearches;
    }

    /**
     * When someParam is true, a NewResearchEvent fires for each research that becomes available
     * and was not in the previous list.
     */
    protected void initAvailableResearches(boolean someParam) {
        Array<Research> newAvailableResearches = new Array<>();
        Array<Research> allResearches = getAllResearches();

        for (int i = 0; i < allResearches.size; i++) {
            Research research = allResearches.get(i);
            // Example: at player level 3, researches of levels 1 to 3 are included by level.
            if (research.level <= (getPlayerCurrentLevel() + UPPER_LEVELS_TO_SHOW_RESEARCHES) || checkResearchUnlocked(research)) {
                newAvailableResearches.add(research);
                if (someParam) {
                    // Identity check against the previous list, which must still be intact here;
                    // it is only cleared below, after the loop.
                    if (!availableResearches.contains(research, true)) {
                        NewResearchEvent newResearchEvent = SandshipRuntime.Events.obtainFreeEvent(NewResearchEvent.class);
                        newResearchEvent.set(research.getComponentID());
                        SandshipRuntime.Events.fireEvent(newResearchEvent);
                    }
                }
            }
        }

        // Refilled into the same instance so callers holding this array see the new contents.
        availableResearches.clear();
        availableResearches.addAll(newAvailableResearches);

    }

    @Override
    public Array<Research> getClosedResearches() {
        // A new array on each call, built from the cached list.
        Array<Research> closedResearches = new Array<>();
        for (Research research : getAllResearches()) {
            if (research.isClosed()) closedResearches.add(research);
        }
        return closedResearches;
    }

    @Override
    public Array<Research> getAllResearches() {
        if (allResearches == null) {
            allResearches = new Array<>();
            Array<ComponentID> availableResearches = getComponentLibrary().getComponentIDLibrary().getAvailableResearches();
            for (int i = 0; i < availableResearches.size; i++) {
                ComponentID availableResearch = availableResearches.get(i);
                Research research = getComponentLibrary().modelFor(availableResearch);
                // NON_EXPORT researches never enter the cache, so lookups by ID return null for
                // them.
                if (!research.getTags().hasTag(TagsLibrary.NON_EXPORT)) {
                    addResearchData(research);
                    allResearches.add(research);
                }
            }
        }
        return allResearches;
    }

    @Override
    public Research getResearchByComponentID(ComponentID researchComponentID) {
        // Linear search of the cache; returns null when the ID is absent.
        for (Research research : getAllResearches()) {
            if (research.getComponentID().equals(researchComponentID)) {
                return research;
            }
        }
        return null;
    }

    @Override
    public boolean checkResearchUnlocked(Research research) {
        // Needs both the player's level and every dependency closed; a research with no
        // dependencies depends on level alone.
        return getPlayerCurrentLevel() >= research.getLevel() && checkDependentResearchesFinished(research);
    }

    @Override
    public boolean hasFreeScientists() {
        return getPlayerController().hasFreeScientists();
    }

    @Override
    public boolean canAfford(Research research) {
        // Checks the cost against the PERMANENT warehouse only.
        return getWarehouseProvider().canAfford(research.getCost(), WarehouseType.PERMANENT);
    }

    @Override
    public boolean hasEnoughMaterialsIncludingTemproraryWarehouse(Research research) {
        // Checks the cost through canManage, with no warehouse type given.
        return getWarehouseProvider().canManage(research.getCost());
    }

    @Override
    public void finishResearch(ComponentID researchID) {
        // Only appends a record; Research objects already cached keep their completed and closed
        // flags until init rebuilds the cache.
        finishedResearches.add(new UserGameDataPacket.ResearchData(researchID));
    }

    @Override
    public Research getMinRemainingTimeResearch() {
        Array<Research> availableResearches = getAvailableResearches();
        if (availableResearches.size == 0) {
            return null;
        }
        Research researchMinTime = null;
        for (Research research : availableResearches) {
            long remTime = research.getTimeRemainingMillis();
            // Picks the smallest positive remaining time among unfinished researches, keeping the
            // first on ties; for example, times of 5000, 2000 and 0 ms select the 2000 ms
            // research.
            if (!research.isCompleted() && remTime > 0 && (researchMinTime == null || remTime < researchMinTime.getTimeRemainingMillis())) {
                researchMinTime = research;
            }
        }
        return researchMinTime;
    }

    @Override
    public void updateResearchTimeRemaining(ComponentID researchId, long timeRemainingTime) {
        // IDs that are not ongoing are ignored; nothing is added to the map.
        if (ongoingResearches.containsKey(researchId)) {
            ongoingResearches.put(researchId, timeRemainingTime);

            Research research = getResearchByComponentID(researchId);
            if (research != null) {
                research.setTimeRemainingMilli(timeRemainingTime);
            }

        }
    }

    private boolean isResearchFinished(ComponentID researchID) {
        for (UserGameDataPacket.ResearchData finishedResearch : finishedResearches) {
            // The record must also be closed; a finished but unclosed record does not satisfy a
            // dependency.
            if (finishedResearch.getResearchID().equals(researchID) && finishedResearch.isClosed()) {
                return true;
            }
        }
        return false;
    }

    private UserGameDataPacket.ResearchData getFinishedResearchData(ComponentID researchID) {
        for (UserGameDataPacket.ResearchData finishedResearch : finishedResearches) {
            // Returns the first record for the ID, whether closed or not.
            if (finishedResearch.getResearchID().equals(researchID)) {
                return finishedResearch;
            }
        }
        return null;
    }

    private int getPlayerCurrentLevel() {
        return getPlayerController().getLevel();
    }

    @Override
    public boolean checkDependentResearchesFinished(Research research) {
        for (ComponentID dependantResearch : research.getDependantResearches()) {

            if (!isResearchFinished(dependantResearch)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shared result of getResearchesForLevel.
     */
    private Array<Research> unlockedResearches = new Array<Research>();

    @Override
    public Array<Research> getResearchesForLevel(int level) {
        // Cleared on each call, so an array returned earlier changes contents when this runs
        // again.
        unlockedResearches.clear();

        for (Research availableResearch : getAvailableResearches()) {
            if (availableResearch.level == level) {
                unlockedResearches.add(availableResearch);
            }
        }
        return unlockedResearches;
    }

    private void addResearchData(Research research) {
        // Researches that are not ongoing get 0 ms remaining.
        Long researchDuration = ongoingResearches.get(research.getComponentID(), 0l);
        research.setTimeRemainingMilli(researchDuration);

        UserGameDataPacket.ResearchData data = getFinishedResearchData(research.getComponentID());

        // Completed when any record exists; closed only when that first record is closed.
        research.setCompleted(data != null);
        research.setClosed(data != null && data.isClosed());
    }

    @Override
    public Array<Research> getChildResearches(ComponentID researchID) {
        Array<Research> childResearches = new Array<>();

        Array<ComponentID> componentIDs = getComponentLibrary().getComponentIDLibrary().getAvailableResearches();
        for (int i = 0; i < componentIDs.size; i++) {
            // Resolved through the cached list, so NON_EXPORT researches are never reported as
            // children.
            Research otherResearch = getResearchByComponentID(componentIDs.get(i));

            if (otherResearch != null) {
                for (ComponentID dependantResearch : otherResearch.dependantResearches) {
                    if (researchID.equals(dependantResearch)) {
                        childResearches.add(otherResearch);
                    }
                }
            }
        }

        return childResearches;
    }

    @Override
    public int getCompletionPercentForLevel(int lastAccessedLevel) {

        int total = 0;
        int completed = 0;
        for (Research availableResearch : getAllResearches()) {
            if (availableResearch.level == lastAccessedLevel) {
                if (availableResearch.isCompleted()) {
                    completed++;
                }
                total++;
            }
        }

        // A level with no researches reports 0 rather than dividing by zero.
        if (total == 0) {
            return 0;
        }

        // Integer division truncates: 2 of 3 completed gives 66.
        return completed * 100 / total;
    }

    public static class ResearchComparator implements Comparator<Research> {

        @Override
        public int compare(Research o1, Research o2) {
            // Sorts researches in ascending order value.
            return o1.getOrder() - o2.getOrder();
        }
    }
}
