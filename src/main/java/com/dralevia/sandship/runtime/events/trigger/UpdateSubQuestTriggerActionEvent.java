/*
 * Adds an untyped trigger state to the typed UpdateSubQuestTriggerAction event. The two-argument
 * set stores the action through the parent and the state here.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.UpdateSubQuestTriggerAction;

public class UpdateSubQuestTriggerActionEvent extends TriggerActionEvent<UpdateSubQuestTriggerAction> {

    private Object triggerState;

    public Object getTriggerState() {
        return triggerState;
    }

    /**
     * Calling only the inherited one-argument set keeps the older state in place.
     */
    public void set(Object triggerState, UpdateSubQuestTriggerAction actionModel) {
        super.set(actionModel);
        this.triggerState = triggerState;
    }
}
