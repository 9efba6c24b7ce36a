/*
 * Carries the TriggerModel that was fired; set stores the reference and getTriggerModel returns
 * it.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.TriggerModel;
import com.dralevia.sandship.runtime.events.Event;

/**
 * When a {@link TriggerModel} is fired
 */
public class TriggerFiredEvent extends Event {
    /**
     * Null until set is first called, and each later set overwrites the previous model.
     */
    private TriggerModel triggerModel;

    public TriggerModel getTriggerModel() {
        return triggerModel;
    }

    public void set(TriggerModel triggerModel) {
        this.triggerModel = triggerModel;
    }
}
