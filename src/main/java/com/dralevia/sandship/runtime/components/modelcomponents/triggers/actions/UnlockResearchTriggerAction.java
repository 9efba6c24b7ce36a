/*
 * Trigger action that, when executed, publishes an UnlockResearchTriggerActionEvent carrying
 * itself, so a receiver can read researchId through the getter; init marks it as a backend action.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.annotations.ComponentIDType;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.research.Research;
import com.dralevia.sandship.runtime.events.trigger.UnlockResearchTriggerActionEvent;
import lombok.Getter;

public class UnlockResearchTriggerAction extends AbstractTriggerActionModel {

    /**
     * Refers to a Research component; set copies the reference, so a copy and its source share the
     * same ComponentID object.
     */
    @ComponentIDType(componentType = Research.class)
    @EditorProperty(description = "Research id", name = "Research id")
    @Getter
    private ComponentID researchId;

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T set(T obj) {
        super.set(obj);

        Component.compatibleModelCheck(obj, this);
        UnlockResearchTriggerAction action = (UnlockResearchTriggerAction) obj;

        researchId = action.researchId;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T copy() {
        return (T) new UnlockResearchTriggerAction();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T init() {
        // A backend flag of true keeps this action from being skipped by MultipleTriggerActions
        // when TriggerUtil.isBackend() is true.
        setBackend(true);
        return (T) this;
    }

    @Override
    public <T> void execute(T context) {
        // Only publishes the event; super.execute is not called, so this method never invokes the
        // completion listeners.
        sendNotification(this, UnlockResearchTriggerActionEvent.class);
    }
}
