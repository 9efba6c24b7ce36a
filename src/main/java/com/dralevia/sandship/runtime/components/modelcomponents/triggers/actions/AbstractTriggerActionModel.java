/*
 * Base model for trigger actions: it holds an editor-set delay, a backend flag and two completion
 * listeners. startExecution either defers the action by firing a pooled DelayedTriggerActionEvent
 * or calls execute at once. The base execute does no work of its own beyond calling the completion
 * listeners, so a subclass that runs work calls super.execute afterwards to report that it
 * finished. set copies editor state from another model, copy makes a blank instance of the same
 * type for set to fill, and reset clears the per-run listeners and flags so the instance can run
 * again.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.ComponentProperty;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.trigger.DelayedTriggerActionEvent;
import com.dralevia.sandship.runtime.events.trigger.TriggerActionEvent;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerUtil;
import lombok.Getter;

@ComponentProperty(
        isAbstract = true
)
public class AbstractTriggerActionModel extends ModelComponent {

    /**
     * Transient, so left out of serialized state; a parent composite installs this to learn when
     * the action is done.
     */
    private transient CompleteListener completeListener;
    private transient CompleteListener triggerModelCompletionListener;

    /**
     * Set to true just before the matching listener runs and cleared again by reset.
     */
    private transient boolean completeListenerCalled;

    private transient boolean triggerModelCompleteListenerCalled;
    /**
     * Subclasses set this in init; it stays false unless init says otherwise.
     */
    private transient boolean backend = false;

    /**
     * Any value above 0 makes startExecution defer the action through an event; 0 or a negative
     * value runs it at once.
     */
    @EditorProperty(description = "Delay", name = "Delay")
    @Getter
    private float delay = 0.0f;

    public boolean isBackend() {
        return backend;
    }

    public void setBackend(boolean backend) {
        this.backend = backend;
    }

    /**
     * For example, delay 2.0 outside the backend fires a DelayedTriggerActionEvent carrying this
     * action and its context, while delay 0 calls execute directly; when TriggerUtil.isBackend()
     * is true the delay is ignored.
     */
    public <T> void startExecution (T context) {
        if (delay > 0 && !TriggerUtil.isBackend()) {
            DelayedTriggerActionEvent event = SandshipRuntime.Events.obtainFreeEvent(DelayedTriggerActionEvent.class);
            event.set(this, context);
            SandshipRuntime.Events.fireEvent(event);
        } else {
            execute(context);
        }
    }

    /**
     * Calls this action's own listener first and the trigger-model listener second; each flag is
     * set before its callback so a listener that reads it already sees true.
     */
    public <T> void execute (T context) {
        if (completeListener != null){
            completeListenerCalled = true;
            completeListener.onComplete();
        }

        if (triggerModelCompletionListener != null) {
            triggerModelCompleteListenerCalled = true;
            triggerModelCompletionListener.onComplete();
        }
    }

    public <T extends AbstractTriggerActionModel> void sendNotification(T action, Class<? extends Event> eventClass) {
        // eventClass must yield a TriggerActionEvent subtype, or this cast throws
        // ClassCastException; this only publishes the event and does not call any completion
        // listener.
        TriggerActionEvent event = (TriggerActionEvent) SandshipRuntime.Events.obtainFreeEvent(eventClass);
        event.set(action);
        SandshipRuntime.Events.fireEvent(event);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T set(T obj) {
        super.set(obj);

        Component.compatibleModelCheck(obj, this);
        AbstractTriggerActionModel action = (AbstractTriggerActionModel) obj;

        // Only delay is copied; the listeners and the backend flag stay as they are on this
        // instance.
        delay = action.delay;

        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T copy() {
        // Returns a blank instance, which callers then fill with set(source) to duplicate an
        // action.
        return (T) new AbstractTriggerActionModel();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T init () {
        return (T) this;
    }

    @Override
    public void reset() {
        // Dropping the listeners stops a reused instance from calling back an earlier owner; delay
        // and backend are kept.
        super.reset();
        completeListener = null;
        triggerModelCompletionListener = null;
        completeListenerCalled = false;
        triggerModelCompleteListenerCalled = false;
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setTriggerModelCompletionListener(CompleteListener completeListener) {
        this.triggerModelCompletionListener = completeListener;
    }
}
