/*
 * Research reward that sets a substance production rate. substancePerSecond holds the rate, and
 * unlock passes this object in a SubstanceSpeedUnlockEvent through the event module. set copies
 * the rate from another SubstanceSpeedUnlock after the base class copies the icon.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.research.SubstanceSpeedUnlockEvent;

public class SubstanceSpeedUnlock extends ResearchUnlock {

    /**
     * Whole units per second, since the field is an int. It defaults to 0.
     */
    @EditorProperty(description = "Substance production per seconds", name = "Substance per second")
    public int substancePerSecond;

    public int getSubstancePerSecond () {
        return substancePerSecond;
    }

    public void setSubstancePerSecond (int substancePerSecond) {
        this.substancePerSecond = substancePerSecond;
    }

    @Override
    public <T extends Component> T copy () {
        SubstanceSpeedUnlock substanceSpeedUnlock = new SubstanceSpeedUnlock();
        return (T) substanceSpeedUnlock;
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        SubstanceSpeedUnlock substanceSpeedUnlock = (SubstanceSpeedUnlock)component;
        substancePerSecond = substanceSpeedUnlock.getSubstancePerSecond();
        return (T) this;
    }

    @Override
    public void unlock (EventModule events) {
        super.unlock(events);
        // The event is obtained from the module, filled with this unlock and then fired, in that
        // order.
        SubstanceSpeedUnlockEvent event = events.obtainFreeEvent(SubstanceSpeedUnlockEvent.class);
        event.set(this);
        events.fireEvent(event);
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }
}
