/*
 * Generic event holding one trigger action model of type T. Subclasses fix T so listeners get a
 * typed action from getTriggerAction without casting.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.events.Event;

public class TriggerActionEvent<T extends AbstractTriggerActionModel> extends Event {
    private T actionModel;

    public T getTriggerAction() {
        return actionModel;
    }

    /**
     * Overwrites any earlier action.
     */
    public void set(T actionModel) {
        this.actionModel = actionModel;
    }
}
