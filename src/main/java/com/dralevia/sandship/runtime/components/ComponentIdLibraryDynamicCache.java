/*
 * Holds four lists of component ids: cached values and available researches, triggers and quests.
 * The getters hand out the live arrays, so callers fill and read the cache through them.
 */
package com.dralevia.sandship.runtime.components;

import com.badlogic.gdx.utils.Array;

public class ComponentIdLibraryDynamicCache {

    private Array<ComponentID> cachedValues = new Array<>();
    private Array<ComponentID> availableResearches = new Array<>();
    private Array<ComponentID> availableTriggers = new Array<>();
    private Array<ComponentID> availableQuests = new Array<>();

    public ComponentIdLibraryDynamicCache() {
    }

    /**
     * Each list gets new arrays with the same elements, so adding to or removing from one cache's
     * lists leaves the other's alone, while the ComponentID objects themselves are shared.
     */
    public ComponentIdLibraryDynamicCache(ComponentIdLibraryDynamicCache cache) {
        // copy all cached lists
        cachedValues.addAll(cache.cachedValues);
        availableResearches.addAll(cache.availableResearches);
        availableQuests.addAll(cache.availableQuests);
        availableTriggers.addAll(cache.availableTriggers);

    }

    public Array<ComponentID> getCachedValues() {
        return cachedValues;
    }

    public Array<ComponentID> getAvailableResearches() {
        return availableResearches;
    }

    public Array<ComponentID> getAvailableTriggers() {
        return availableTriggers;
    }

    public Array<ComponentID> getAvailableQuests() {
        return availableQuests;
    }
}
