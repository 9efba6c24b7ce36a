package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.events.Event;

/**
 * The base event for events that are connected to research unlocks.
 */
public class ResearchUnlockEvent<T extends ResearchUnlock> extends Event {

    /**
     * Typed by the unlock kind, so subclasses and filters such as CapIncreaseEvent's read it
     * without casting.
     */
    private T researchUnlock;

    public T getResearchUnlock() {
        return researchUnlock;
    }

    public void set(T researchUnlock) {
        this.researchUnlock = researchUnlock;
    }
}
