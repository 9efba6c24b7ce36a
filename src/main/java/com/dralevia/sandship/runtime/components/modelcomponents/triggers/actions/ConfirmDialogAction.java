/*
 * Trigger action that publishes a ConfirmDialogTriggerActionEvent carrying itself, so a receiver
 * can read the localized title and text through the getters; init leaves it as a non-backend
 * action.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.events.trigger.ConfirmDialogTriggerActionEvent;
import com.dralevia.sandship.runtime.internationalization.InternationalString;
import lombok.Getter;

public class ConfirmDialogAction extends AbstractTriggerActionModel {

    @Getter
    @EditorProperty(description = "Title", name = "Title")
    private InternationalString title;

    @Getter
    @EditorProperty(description = "Text", name = "Text")
    private InternationalString text;

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T set(T obj) {
        super.set(obj);

        Component.compatibleModelCheck(obj, this);
        ConfirmDialogAction action = (ConfirmDialogAction) obj;

        // Both fields are copied by reference, so copies share the same InternationalString
        // instances.
        title = action.title;
        text = action.text;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T copy() {
        return (T) new ConfirmDialogAction();
    }

    @Override
    public <T> void execute(T context) {
        // Only publishes the event; this method never invokes the completion listeners.
        sendNotification(this, ConfirmDialogTriggerActionEvent.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T init() {
        // backend stays false, so a MultipleTriggerActions parent skips this action when
        // TriggerUtil.isBackend() is true.
        return (T) this;
    }
}
