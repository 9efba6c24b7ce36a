/*
 * Builds number trigger params that compare a value read from the event with a target by a stored
 * Operation. It follows the event-query path of its parent and writes the operation into the
 * trigger right after the parent writes the event call string. Copies keep the same operation.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions;

import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.NumberTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.Operation;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.SimpleTriggerParam;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public class EventQueryNumberTriggerParam extends EventQueryTriggerParam<NumberTriggerParam> {

    /**
     * Set once in the constructor and written into every generated trigger as its operation field.
     */
    private Operation operation;

    /**
     * The Operation sits between the call string and the target, unlike the parent constructor.
     */
    public <T, U extends SimpleTriggerParam<T>> EventQueryNumberTriggerParam(Class<? extends Event> event, String eventCallString, Operation q, Object target, Class<U> triggerClass, ParamContainer... params) {
        super(event, eventCallString, target, triggerClass, params);
        this.operation = q;
    }

    // the raw superclass only calls the AbstractTriggerParam overload, so route it here
    @Override
    protected void populateSpecificFields(AbstractTriggerParam t) {
        populateSpecificFields((NumberTriggerParam) t);
    }

    protected void populateSpecificFields(NumberTriggerParam p) {
        // Writes eventCallString first, so the trigger carries both the call and the operation.
        super.populateSpecificFields(p);

        ReflectionUtilities.setFieldValue(p, "operation", operation);
    }

    /**
     * Keeps the operation and the backend call. Params get fresh containers, and the target is
     * reused.
     */
    @Override
    public EventQueryTriggerParam copyTemplate() {
        return (EventQueryTriggerParam) new EventQueryNumberTriggerParam(event, eventCallString, operation, this.target, triggerClass, copyParams()).backendTrigger(backendTriggerParamProvider);
    }



}
