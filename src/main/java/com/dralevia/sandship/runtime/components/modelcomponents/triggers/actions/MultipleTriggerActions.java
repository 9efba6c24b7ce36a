/*
 * Composite trigger action that runs a list of child actions, either one after another or all
 * started together, and fires its own completion listeners once the children are done. Run
 * progress lives in the transient fields currentActionIndex, actionsCompleted and executing;
 * execute sets them up and reset clears them. Completion is detected through a CompleteListener
 * installed on each child. For a sequenced API-call child whose target has an overloaded method
 * taking a listener, a listener passed to that method drives progress instead. Non-backend
 * children are skipped when TriggerUtil.isBackend() is true.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.Method;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.APICall;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.CompleteListener;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerUtil;

public class MultipleTriggerActions extends AbstractTriggerActionModel {

    @EditorProperty(description = "Trigger Actions", name = "Trigger Actions")
    private Array<AbstractTriggerActionModel> triggerActions = new Array<>();

    @EditorProperty(description = "sequenced", name = "sequenced")
    private boolean sequenced;

    /**
     * Index of the next child to examine; it moves past skipped children as well.
     */
    private transient int currentActionIndex;
    /**
     * True from the start of a run until the composite completes; while it is true, execute does
     * nothing.
     */
    private transient boolean executing;
    /**
     * Used only by unsequenced runs; counts finished children plus skipped ones, and goes back to
     * 0 when the run completes.
     */
    private transient int actionsCompleted;

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T set(T obj) {
        super.set(obj);

        Component.compatibleModelCheck(obj, this);
        MultipleTriggerActions actions = (MultipleTriggerActions) obj;

        triggerActions.clear();
        triggerActions.ensureCapacity(actions.triggerActions.size);
        for (AbstractTriggerActionModel actionSrc : actions.triggerActions) {
            AbstractTriggerActionModel copy = actionSrc.copy();
            // Each child is duplicated by its own type's copy and set, so subclass fields are
            // kept.
            copy.set(actionSrc);
            triggerActions.add(copy);
        }
        sequenced = actions.sequenced;

        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T copy() {
        return (T) new MultipleTriggerActions();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T init() {
        // Children are initialized here so their backend flags are ready before
        // getNextTriggerActionToExecute reads them.
        setBackend(true);
        for (int i = 0; i < triggerActions.size; i++) {
            triggerActions.get(i).init();
        }
        return (T) this;
    }

    @Override
    public <T> void execute(T context) {
        // A repeated execute during a run is ignored, so children are never started twice.
        if(executing){
            return;
        }
        // Only the index is reset here; actionsCompleted is reset when a run completes and in
        // reset.
        currentActionIndex = 0;
        executing = true;
        executeNext(context);
    }

    private <T> void executeNext(T context){

        AbstractTriggerActionModel nextTriggerActionToExecute = getNextTriggerActionToExecute();

        // A sequenced run ends when no child is left; an empty sequenced list therefore completes
        // at once.
        if(nextTriggerActionToExecute == null && sequenced) {
            executing = false;
            // context is not passed on; the base execute only calls the listeners.
            super.execute(null);
            return;
        }
        // Unsequenced runs complete from the counting listener, or from here when every child is
        // already counted (empty list or skipped children).
        if(nextTriggerActionToExecute == null) {
            // If every child completes synchronously during startExecution, the listener has
            // already fired completion and set the count back to 0, so this check fails and
            // completion does not fire a second time.
            if(actionsCompleted == triggerActions.size) {
                executing = false;
                actionsCompleted = 0;
                super.execute(null);
            }
            return;
        }

        if(!sequenced) {
            // A new listener is installed on each run and replaces any listener left from an
            // earlier run.
            nextTriggerActionToExecute.setCompleteListener(new CompleteListener() {
                @Override
                public void onComplete() {
                    actionsCompleted++;
                    if(actionsCompleted == triggerActions.size) {
                        executing = false;
                        actionsCompleted = 0;
                        MultipleTriggerActions.super.execute(null);
                    }
                }
            });
            nextTriggerActionToExecute.startExecution(context);
            // Starts the next child without waiting for this one, so the recursion depth grows
            // with the number of children.
            executeNext(context);
        } else {
            executeCurrentAndGoToNext(context, nextTriggerActionToExecute);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> void executeCurrentAndGoToNext(T context, AbstractTriggerActionModel actionToExecute) {
        // For an API-call child running its overloaded method, the overloaded listener advances
        // the sequence; returning early here keeps the sequence from advancing twice for that
        // child.
        actionToExecute.setCompleteListener(new CompleteListener() {
            @Override
            public void onComplete() {
                if (actionToExecute instanceof ApiCallTriggerAction) {
                    if (((ApiCallTriggerAction) actionToExecute).isOverloadedMethodCalled()) {
                        return;
                    }
                }
                executeNext(context);
            }
        });
        // Other children only need the completion listener installed above.
        if (!(actionToExecute instanceof ApiCallTriggerAction)){
            actionToExecute.startExecution(context);
            return;
        }

        ApiCallTriggerAction apiCallTriggerAction = (ApiCallTriggerAction) actionToExecute;
        // Assumes the cached TargetCall is an APICall. A null call from a failed editor build
        // has no overload.
        APICall targetCall = (APICall) apiCallTriggerAction.initAndGetTargetCall();
        // Null when the call could not be built in the editor, or when the target has no
        // overloaded method with a listener.
        Method overloadedMethodWithListenerIfExists = targetCall == null ? null : targetCall.getOverloadedMethodWithListenerIfExists();

        if (overloadedMethodWithListenerIfExists != null) {
            // The call is switched to the overloaded method, and its listener moves the sequence
            // on once the method reports completion.
            targetCall.changeMethodToOverloaded(overloadedMethodWithListenerIfExists, new CompleteListener() {
                @Override
                public void onComplete() {
                    executeNext(context);
                }
            });
            ((ApiCallTriggerAction) actionToExecute).setOverloadedMethodCalled(true);
            // The overload flag has already been set, so the normal completion listener skips its
            // advance when the base execute calls it.
            actionToExecute.startExecution(context);
        } else {
            // Without an overload, the normal completion listener advances the sequence.
            actionToExecute.startExecution(context);
        }
    }

    /**
     * Returns the next runnable child, or null when none is left. For example, with 3 children, an
     * unsequenced run on the backend and child 0 non-backend, child 0 is counted as completed, the
     * index moves to 2, and child 1 is returned.
     */
    private AbstractTriggerActionModel getNextTriggerActionToExecute() {
        if(currentActionIndex >= triggerActions.size){
            return null;
        }
        AbstractTriggerActionModel abstractTriggerActionModel = triggerActions.get(currentActionIndex);
        currentActionIndex++;
        if(!abstractTriggerActionModel.isBackend() && TriggerUtil.isBackend()) {
            if(!sequenced) {
                // Skipped children count as finished so that the unsequenced total can still reach
                // triggerActions.size.
                actionsCompleted++;
            }
            return getNextTriggerActionToExecute();
        }
        return abstractTriggerActionModel;
    }

    @Override
    public void reset() {
        // Clears this composite's own listeners and run counters, and resets every child.
        super.reset();
        executing = false;
        currentActionIndex = 0;

        for (int i = 0; i < triggerActions.size; i++) {
            // Resetting a child drops the listeners it holds that point back to this composite.
            triggerActions.get(i).reset();
        }
        actionsCompleted = 0;
    }
}
