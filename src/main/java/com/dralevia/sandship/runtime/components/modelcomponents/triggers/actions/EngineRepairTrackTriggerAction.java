/*
 * Trigger action with no fields of its own that publishes an EngineRepairTriggerActionEvent
 * carrying itself when executed; init leaves it as a non-backend action.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.events.trigger.EngineRepairTriggerActionEvent;

public class EngineRepairTrackTriggerAction extends AbstractTriggerActionModel {

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T set(T obj) {
        // Only the base state (delay) is copied.
        super.set(obj);

        Component.compatibleModelCheck(obj, this);
        EngineRepairTrackTriggerAction action = (EngineRepairTrackTriggerAction) obj;

        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T copy() {
        return (T) new EngineRepairTrackTriggerAction();
    }

    @Override
    public <T> void execute(T context) {
        // Only publishes the event; this method never invokes the completion listeners.
        sendNotification(this, EngineRepairTriggerActionEvent.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T init() {
        // backend stays false, so this action is skipped inside MultipleTriggerActions on the
        // backend.
        return (T) this;
    }
}
