/*
 * Quest event that pairs the inherited quest ID with a sub-quest ID. Both are written together by
 * the two-argument set.
 */
package com.dralevia.sandship.runtime.events.quest;

import com.dralevia.sandship.runtime.components.ComponentID;

public class SubQuestUnCompleteEvent extends BaseQuestEvent {

    private ComponentID subQuestID;

    public ComponentID getSubQuestID() {
        return subQuestID;
    }

    /**
     * Delegates the quest ID to BaseQuestEvent.set. Calling only the one-argument set keeps the
     * previous subQuestID.
     */
    public void set(ComponentID id, ComponentID subQuestID) {
        super.set(id);
        this.subQuestID = subQuestID;
    }
}
