/*
 * Shared base for research events, carrying one research component id that is tagged with the
 * research_id field name for Firebase export.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseField;

public abstract class BaseResearchEvent extends Event {

    @FirebaseField(fieldName = "research_id")
    private ComponentID researchId;

    public BaseResearchEvent() {

    }

    public ComponentID getResearchId () {
        return researchId;
    }

    /**
     * The only way to assign the id; ResearchStartEvent calls it from its own two-argument set.
     */
    public void set (ComponentID researchId) {
        this.researchId = researchId;
    }

}
