/*
 * Adds level-up rewards into a map of component IDs to amounts that the caller supplies.
 */
package com.dralevia.sandship.runtime.utilities.exp;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary;

public class LevelUpRewardUtil {
    public static void getResourcesForLevel (int level, ObjectIntMap<ComponentID> rewardMap) {

        // Any level from 2 to 6 adds 750 to the EVERSTONEEC entry, starting from 0 if it is
        // absent; other levels add nothing.
        if (level >= 2 && level <= 6) {
            rewardMap.getAndIncrement(ComponentIDLibrary.EngineComponents.EVERSTONEEC, 0, 750);
        }
    }
}
