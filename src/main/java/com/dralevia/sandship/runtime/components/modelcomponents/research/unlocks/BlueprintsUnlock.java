/*
 * Research reward that, when unlocked, fires a BlueprintsUnlockEvent from the event module. It
 * adds no fields of its own.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research.unlocks;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.modelcomponents.research.ResearchUnlock;
import com.dralevia.sandship.runtime.events.EventModule;
import com.dralevia.sandship.runtime.events.blueprint.BlueprintsUnlockEvent;

public class BlueprintsUnlock extends ResearchUnlock {
    @Override
    public <T extends Component> T copy () {
        BlueprintsUnlock blueprintsUnlock = new BlueprintsUnlock();
        return (T) blueprintsUnlock;
    }

    @Override
    public <T extends Component> T set (T component) {
        super.set(component);
        Component.compatibleModelCheck(component, this);
        return (T) this;
    }

    @Override
    public void unlock (EventModule events) {
        super.unlock(events);
        // The event is fired without a call to set, since this class has no data beyond the
        // inherited icon.
        BlueprintsUnlockEvent event = events.obtainFreeEvent(BlueprintsUnlockEvent.class);
        events.fireEvent(event);
    }

    @Override
    public <T extends Component> T init () {
        return (T) this;
    }
}
