/*
 * Adds an untyped trigger state to the typed UpdateSubQuestNotDoneAction event. The two-argument
 * set stores the action through the parent and the state here.
 */
package com.dralevia.sandship.runtime.events.trigger;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.UpdateSubQuestNotDoneAction;

public class UpdateSubQuestNotDoneActionEvent extends
        TriggerActionEvent<UpdateSubQuestNotDoneAction> {

    private Object triggerState;

    public Object getTriggerState() {
        return triggerState;
    }

    /**
     * The inherited one-argument set stays callable and leaves the previous state unchanged.
     */
    public void set(Object triggerState, UpdateSubQuestNotDoneAction actionModel) {
        super.set(actionModel);
        this.triggerState = triggerState;
    }
}
