/*
 * Crafting request event that holds a map from collectable ID to count, plus a public seed index
 * and a week day. The map has no setter, so callers fill it through getInputCollectables.
 */
package com.dralevia.sandship.runtime.events.consumables;

import com.badlogic.gdx.utils.ObjectIntMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;

public class CraftedConsumableRequestEvent extends Event {

    /**
     * The map is created once with the event and reused for its whole life.
     */
    private ObjectIntMap<ComponentID> inputCollectables = new ObjectIntMap<>();

    private int publicSeedIndex;
    private int weekDay;

    public ObjectIntMap<ComponentID> getInputCollectables() {
        return inputCollectables;
    }

    public int getPublicSeedIndex() {
        return publicSeedIndex;
    }

    public void setPublicSeedIndex(int publicSeedIndex) {
        this.publicSeedIndex = publicSeedIndex;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    /**
     * The map is emptied in place rather than replaced, so references from the getter stay valid.
     */
    @Override
    public void reset() {
        super.reset();
        inputCollectables.clear();
    }
}
