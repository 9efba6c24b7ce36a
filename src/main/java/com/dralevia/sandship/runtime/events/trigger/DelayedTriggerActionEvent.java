/*
 * Pairs any trigger action model with an untyped state object. set assigns both together, and the
 * two getters return them as stored.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.events.Event;

public class DelayedTriggerActionEvent extends Event {
    private AbstractTriggerActionModel triggerActionModel;
    /**
     * Typed as Object, so readers must cast it to the type the sender stored.
     */
    private Object state;

    public AbstractTriggerActionModel getTriggerActionModel() {
        return triggerActionModel;
    }

    public Object getState() {
        return state;
    }

    public void set(AbstractTriggerActionModel triggerActionModel, Object state) {
        this.triggerActionModel = triggerActionModel;
        this.state = state;
    }
}
