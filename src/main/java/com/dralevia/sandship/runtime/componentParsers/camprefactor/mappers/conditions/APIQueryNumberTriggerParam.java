/*
 * Builds number trigger params that compare the result of an API call string with a target by a
 * stored Operation. It follows the API-query path of its parent and writes the operation into the
 * built trigger right after the parent writes the call string.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions;

import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.NumberTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.Operation;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public class APIQueryNumberTriggerParam extends APIQueryTriggerParam {

    /**
     * Set once in the constructor and written into every generated trigger as its operation field.
     */
    private Operation operation;

    @Override
    protected void populateSpecificFields(AbstractTriggerParam t) {
        // The raw parent calls population through the AbstractTriggerParam signature, so this cast
        // forwards to the NumberTriggerParam overload; a trigger class that does not build a
        // NumberTriggerParam fails here with ClassCastException.
        populateSpecificFields( (NumberTriggerParam) t);
    }

    public APIQueryNumberTriggerParam(Class<? extends Event> event, String eventCallString, Operation q, Object target, Class triggerClass, ParamContainer... params) {
        super(event, eventCallString, target, triggerClass, params);
        this.operation = q;
    }

    protected void populateSpecificFields(NumberTriggerParam p) {
        // Writes apiCallString first, so the trigger carries both the call and the operation.
        super.populateSpecificFields(p);
        ReflectionUtilities.setFieldValue(p, "operation", operation);
    }



    /**
     * Keeps the operation and the backend call. Params get fresh containers, and the target is
     * reused.
     */
    public APIQueryTriggerParam copyTemplate() {
        return (APIQueryTriggerParam) new APIQueryNumberTriggerParam(event, apiCallString, operation, this.target, triggerClass, copyParams()).backendTrigger(backendTriggerParamProvider);
    }
}
