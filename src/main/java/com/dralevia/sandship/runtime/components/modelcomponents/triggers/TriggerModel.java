/*
 * Editor-configured trigger that listens for events, tests them through its trigger parameter and,
 * when the test passes, starts every configured action. set copies the editor configuration from
 * another TriggerModel. init gathers the event classes and hooks a completion listener onto each
 * action. activate then registers the model as a generic event listener if it has any events. Each
 * incoming event goes into a shared TriggerContext and is evaluated. Once all actions report
 * completion, a TriggerFiredEvent is fired unless the run was forced, and reset clears runtime
 * state so init can run again.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.ModelComponent;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions.AbstractTriggerActionModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.properties.EventClassObject;
import com.dralevia.sandship.runtime.components.properties.PlayerActionClassObject;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventPriority;
import com.dralevia.sandship.runtime.events.GenericEventListener;
import com.dralevia.sandship.runtime.events.trigger.TriggerFiredEvent;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;

public class TriggerModel extends ModelComponent implements GenericEventListener {

    @EditorProperty (description = "Events to listen",
            name = "Events to listen")
    private Array<EventClassObject> eventsToListen = new Array<>();

    @EditorProperty(description = "Trigger parameter",
            name = "Trigger parameter")
    private AbstractTriggerParam triggerParam = new AbstractTriggerParam<>();


    @EditorProperty(description = "Trigger actions",
            name = "Trigger actions")
    private Array<AbstractTriggerActionModel> triggerActions = new Array<>();

    /**
     * Zeroed in reset() and after each full run. TriggerFiredEvent fires when this count equals
     * triggerActions.size exactly. With 2 actions, that is the second completion of each run.
     */
    private transient int triggerActionsCompleted = 0;

    @EditorProperty(description = "Backend", name = "Backend")
    private boolean backend = false;

    @EditorProperty(description = "Player Action Classes",
            name = "Player Action Classes")
    private Array<PlayerActionClassObject> playerActionClasses = new Array<>();


    @EditorProperty(description = "User data field to listen to on backend",
            name = "User data field")
    private Array<UserDataField> userDataFields = new Array<>();

    @EditorProperty(description = "Multiple", name = "Multiple")
    private boolean multiple = false;


    @EditorProperty(description = "Activate at Start", name = "Activate at Start")
    private boolean activateAtStart = false;



    /**
     * Filled by init from gatherEvents and cleared by reset. activate and deactivate only change
     * event registration when this list is non-empty.
     */
    private transient Array<Class<? extends Event>> events = new Array<>();
    /**
     * Assigned by initPlayerActions and cleared by reset.
     */
    private transient ObjectSet<Class<? extends PlayerActions.PlayerAction>> playerActions = new ObjectSet<>();
    /**
     * Goes up once for each passing evaluation, not once for each completed run; reset zeroes it.
     */
    private transient int triggeredCount = 0;
    private transient boolean active = false;
    /**
     * When set, the next completed run skips firing TriggerFiredEvent, and the flag is cleared
     * after that run.
     */
    private transient boolean forceTriggered = false;

    /**
     * One context reused for every evaluation of this model, so it is reset before each use.
     */
    private transient TriggerContext triggerContext = new TriggerContext();

    public Array<EventClassObject> getEventsToListen() {
        return eventsToListen;
    }

    public AbstractTriggerParam getTriggerParam() {
        return triggerParam;
    }

    public Array<AbstractTriggerActionModel> getTriggerActions() {
        return triggerActions;
    }

    public boolean isBackend() {
        return backend;
    }

    public Array<UserDataField> getUserDataFields() {
        return userDataFields;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public boolean isActivateAtStart() {
        return activateAtStart;
    }

    public ObjectSet<Class<? extends PlayerActions.PlayerAction>> getPlayerActions() {
        return playerActions;
    }

    public int getTriggeredCount() {
        return triggeredCount;
    }

    public void setTriggeredCount(int triggeredCount) {
        this.triggeredCount = triggeredCount;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isForceTriggered() {
        return forceTriggered;
    }

    public void setForceTriggered(boolean forceTriggered) {
        this.forceTriggered = forceTriggered;
    }

    /**
     * Registers only if init has gathered at least one event class. A model with no events can
     * still be evaluated through evaluateFirstTime.
     */
    public void activate() {
        active = true;
        if (!events.isEmpty()) {
            SandshipRuntime.Events.registerGenericEventListener(this);
        }
    }

    public void deactivate() {
        active = false;
        if (!events.isEmpty()) {
            // Disables the listener at once but posts the removal to the next frame. The runnable
            // checks active again, so an activate call in between keeps the registration.
            SandshipRuntime.Events.deferredDisable(this);
            //unregister on next frame
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (!active && SandshipRuntime.Events.isEventListenerRegistered(TriggerModel.this)) {
                        SandshipRuntime.Events.removeEventListener(TriggerModel.this);
                    }
                }
            });
        }
    }

    /**
     * Runs at LOWEST priority. It clears the shared context before storing the event, so calls
     * that read the event see only this one.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onGenericEvent(Event event) {
        triggerContext.reset();
        triggerContext.setEvent(event);
        evaluateTriggerContext(triggerContext);
    }

    /**
     * Runs one evaluation with an empty context, and only when the trigger parameter reports that
     * it can work without one.
     */
    public void evaluateFirstTime() {
        if (!canEvaluateWithoutContext()) return;

        triggerContext.reset();
        evaluateTriggerContext(triggerContext);
    }


    private void evaluateTriggerContext(TriggerContext triggerContext) {
        try {

            // A null state counts as a pass. Otherwise evaluate decides. On a pass, each action
            // receives the state in list order. A ReflectionException is rethrown unchecked
            // together with the component id.
            Object param = triggerParam.getState(triggerContext);
            boolean evaluate = param == null || triggerParam.evaluate(param);
            if (evaluate) {
                for (int i = 0; i < triggerActions.size; i++) {
                    AbstractTriggerActionModel tma = triggerActions.get(i);
                    tma.startExecution(param);
                }
                triggeredCount++;
            }
        } catch (ReflectionException e) {
            throw new GdxRuntimeException("Can't evaluate trigger. Seems something is wrong with it's configuration." +
                    " Trigger id - " + getComponentID(), e);
        }
    }

    /**
     * Skips the base Event class itself and merges in the parameter's own events. The set drops
     * duplicates, so a class listed in both places appears once.
     */
    private ObjectSet<Class<? extends Event>> gatherEvents() {
        ObjectSet<Class<? extends Event>> eventsSet = new ObjectSet<>();
        for (EventClassObject eve : eventsToListen) {
            if (!Event.class.equals(eve.getClazz())) {
                eventsSet.add(eve.getClazz());
            }
        }

        eventsSet.addAll(triggerParam.getEvents());

        return eventsSet;
    }

    private ObjectSet<Class<? extends PlayerActions.PlayerAction>> gatherPlayerActions() {
        ObjectSet<Class<? extends PlayerActions.PlayerAction>> playerActionSet = new ObjectSet<>();

        for (PlayerActionClassObject playerActionClassObject : playerActionClasses) {
            playerActionSet.add(playerActionClassObject.getClazz());
        }

        playerActionSet.addAll(triggerParam.getPlayerActions());

        return playerActionSet;
    }


    @Override
    public <T extends Component> T set(T component) {
        super.set(component);
        // The compatibility check runs before the unchecked cast to TriggerModel below.
        compatibleModelCheck(component, this);

        TriggerModel other = (TriggerModel) component;

        // Clear lists first
        eventsToListen.clear();

        // Each entry goes into a fresh object filled through set, instead of sharing the source
        // instance.
        for (EventClassObject ce : other.eventsToListen) {
            eventsToListen.add(new EventClassObject().set(ce));
        }

        // Built the same way as each action below: copy first, then set from the source.
        triggerParam = other.triggerParam.copy().set(other.triggerParam);

        triggerActions.clear();
        for (AbstractTriggerActionModel pa : other.triggerActions) {
            pa = pa.copy().set(pa);
            triggerActions.add(pa);
        }

        backend = other.backend;

        playerActionClasses.clear();
        for (PlayerActionClassObject pa : other.playerActionClasses) {
            playerActionClasses.add(new PlayerActionClassObject().set(pa));
        }

        activateAtStart = other.activateAtStart;
        multiple = other.multiple;

        userDataFields.clear();
        // The entries are enum constants, so they are added directly.
        userDataFields.addAll(other.userDataFields);
        // Runtime fields such as events, active and the counters are left unchanged; init fills
        // events afterwards.
        return (T) this;
    }

    @Override
    public <T extends Component> T copy() {
        // Returns a blank model with default settings, not a copy of this one; set does the
        // copying.
        return (T) new TriggerModel();
    }

    @Override
    public <T extends Component> T init() {

        // Appends to events without clearing it, so a repeated init relies on reset having emptied
        // the list first.
        for (Class<? extends Event> eve : gatherEvents()) {
            events.add(eve);
        }
        gatherPlayerActions();

        triggerParam.init();

        for (AbstractTriggerActionModel tam : triggerActions) {
            tam.init();
            // Any action's completion counts. With three actions, the first two completions only
            // raise the counter; the third resets it to zero and runs onTriggerModelComplete.
            tam.setTriggerModelCompletionListener(new CompleteListener() {
                @Override
                public void onComplete() {
                    triggerActionsCompleted++;
                    if (triggerActionsCompleted == triggerActions.size) {
                        triggerActionsCompleted = 0;
                        onTriggerModelComplete();
                    }
                }
            });
        }


        return (T) this;
    }

    /**
     * The event object comes from obtainFreeEvent. forceTriggered is cleared after every completed
     * run, whether or not the event was fired.
     */
    private void onTriggerModelComplete() {
        if (!forceTriggered) {
            TriggerFiredEvent triggerFiredEvent = SandshipRuntime.Events.obtainFreeEvent(TriggerFiredEvent.class);
            triggerFiredEvent.set(this);
            SandshipRuntime.Events.fireEvent(triggerFiredEvent);
        }
        forceTriggered = false;
    }

    public void initPlayerActions() {
        // Replaces the set with the classes from playerActionClasses plus the parameter's own
        // player action classes.
        playerActions = gatherPlayerActions();
    }

    @Override
    public Array<Class<? extends Event>> getEvents() {
        return events;
    }

    @Override
    public void reset() {
        // Returns runtime state to its values before init and resets each action; the editor
        // configuration is kept.
        super.reset();

        events.clear();
        playerActions.clear();
        triggeredCount = 0;
        triggerActionsCompleted = 0;
        forceTriggered = false;

        for (int i = 0; i < triggerActions.size; i++) {
            triggerActions.get(i).reset();
        }
        active = false;
    }

    public boolean canEvaluateWithoutContext() {
        return triggerParam.canEvaluateWithoutContext();
    }
}
