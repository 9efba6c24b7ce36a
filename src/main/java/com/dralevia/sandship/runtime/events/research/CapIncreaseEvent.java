/*
 * Research unlock event for a CapacityIncrease. Its two nested EventFilter classes let a handler
 * accept only substance or only coin capacity increases.
 */
package com.dralevia.sandship.runtime.events.research;

import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityIncrease;
import com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityType;
import com.dralevia.sandship.runtime.events.EventFilter;

/**
 * Event that is fired when a {@link com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks.CapacityIncrease} research has been researched.
 */
public class CapIncreaseEvent extends ResearchUnlockEvent<CapacityIncrease> {
    /**
     * Accepts an event only when the capacity type of its unlock is SUBSTANCE. The unlock must be
     * set first, because a null unlock throws a NullPointerException.
     */
    public static final class SubstanceFilter implements EventFilter<CapIncreaseEvent> {
        @Override
        public boolean shouldExecute(CapIncreaseEvent event) {
            return event.getResearchUnlock().getCapacityType().equals(CapacityType.SUBSTANCE);
        }
    }

    /**
     * Uses the same check against COIN. equals is called on the returned capacity type, so a null
     * type throws instead of returning false.
     */
    public static final class CoinFilter implements EventFilter<CapIncreaseEvent> {
        @Override
        public boolean shouldExecute(CapIncreaseEvent event) {
            return event.getResearchUnlock().getCapacityType().equals(CapacityType.COIN);
        }
    }
}
