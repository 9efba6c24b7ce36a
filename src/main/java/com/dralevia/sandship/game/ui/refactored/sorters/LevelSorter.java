/*
 * Orders components in ascending order of the research level that unlocks them. Each level is
 * cached per component, so repeated comparisons during a sort look it up only once. Network item
 * devices get their level from the research tree; any other engine component counts as level 0 and
 * sorts before devices with a higher unlock level.
 */
package com.dralevia.sandship.game.ui.refactored.sorters;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.EngineComponent;
import com.dralevia.sandship.runtime.components.modelcomponents.devices.NetworkItemModel;

import java.util.Comparator;

public class LevelSorter implements ComponentSorter {

    /**
     * Lives as long as the sorter, so levels are reused across later sort calls and are never
     * recomputed.
     */
    private ObjectFloatMap<ComponentID> cachedDevices = new ObjectFloatMap<>();

    private Comparator<ComponentID> comparator = new Comparator<ComponentID>() {
        @Override
        public int compare(ComponentID o1, ComponentID o2) {
            return Float.compare(getLevel(o1), getLevel(o2));
        }
    };

    @Override
    public void sort(Array<ComponentID> array) {
        array.sort(comparator);
    }

    private float getLevel(ComponentID componentID) {
        // containsKey is checked first because 0 is both the map's default and a real cached
        // level.
        if (cachedDevices.containsKey(componentID)) return cachedDevices.get(componentID, 0f);
        EngineComponent<?, ?> component = Sandship.API().Components().engineReference(componentID);
        float level = 0;
        if (component.getModelComponent() instanceof NetworkItemModel) {
            level = Sandship.API().Components().ResearchTree().getResearchDataUtility().getLevelForDeviceUnlock(componentID);
        }
        cachedDevices.put(componentID, level);
        return level;
    }
}
