/*
 * Base for the quest events that holds one quest ComponentID. set stores it and getQuestID returns
 * it, with no null check.
 */
package com.dralevia.sandship.runtime.events.quest;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseField;

public class BaseQuestEvent extends Event {

    /**
     * Tagged through FirebaseField with the field name quest_id.
     */
    @FirebaseField(fieldName = "quest_id")
    ComponentID questID;

    public ComponentID getQuestID() {
        return questID;
    }

    public void set(ComponentID questID) {
        this.questID = questID;
    }
}
