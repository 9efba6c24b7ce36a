/*
 * Trigger action with no fields of its own that publishes a CompleteEpisodeTriggerActionEvent
 * carrying itself when executed; init marks it as a backend action.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.events.trigger.CompleteEpisodeTriggerActionEvent;

public class CompleteCurrentEpisodeTriggerAction extends AbstractTriggerActionModel {

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T set(T obj) {
        // Only the base state (delay) is copied, because this type adds no editor fields.
        super.set(obj);

        Component.compatibleModelCheck(obj, this);
        CompleteCurrentEpisodeTriggerAction action = (CompleteCurrentEpisodeTriggerAction) obj;

        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T copy() {
        return (T) new CompleteCurrentEpisodeTriggerAction();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T init() {
        // A backend flag of true keeps this action from being skipped by MultipleTriggerActions on
        // the backend.
        setBackend(true);
        return (T) this;
    }

    @Override
    public <T> void execute(T context) {
        // Only publishes the event; super.execute is not called, so this method never invokes the
        // completion listeners.
        sendNotification(this, CompleteEpisodeTriggerActionEvent.class);
    }
}
