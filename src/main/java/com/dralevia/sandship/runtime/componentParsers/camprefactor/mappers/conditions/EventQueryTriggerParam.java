/*
 * Maps an XML condition to a trigger param whose value comes from a call string applied to the
 * event. Generation goes through the shared event/API mapper. Then the call string is validated
 * against the event class with the resolved target class and the param containers. During
 * population the call string is written into the trigger's eventCallString field.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions;

import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.SimpleTriggerParam;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerValidation;

public class EventQueryTriggerParam<T extends AbstractTriggerParam> extends EventAPIConditionEntityMapper {

    protected final String eventCallString;

    public <T, U extends SimpleTriggerParam<T>> EventQueryTriggerParam(Class<? extends Event> event, String eventCallString, Object target,
                                                                       Class<U> triggerClass, ParamContainer... params) {
        super(event, target, triggerClass, params);
        this.eventCallString = eventCallString;
    }

    @Override
    public T generateEntity() {
        // This can be an AndTriggerParam when requirement conditions were injected.
        T ret = (T) super.generateEntity();

        Class targetClass;
        // Mirrors the parent's target resolution but takes the class rather than the value.
        if(target instanceof ParamContainer) {
            ParamContainer paramContainer =(ParamContainer) target;
            if (paramContainer.isAsBaseParam()) {
                targetClass = paramContainer.getBaseParam().getClass();
            } else {
                targetClass = paramContainer.getBaseParam().getParam().getClass();
            }
        } else {
            targetClass = target.getClass();
        }

        // Unlike the API variant, validation is keyed on the event class being listened to.
        TriggerValidation.validateAPICall(event, runsOnClient, runsOnBackend, eventCallString, targetClass, (ParamContainer[]) paramContainerArray.toArray());
        return ret;
    }


    @Override
    protected void populateSpecificFields(AbstractTriggerParam t) {
        // Relies on the trigger class having a field named eventCallString.
        ReflectionUtilities.setFieldValue(t, "eventCallString", eventCallString);
    }

    @Override
    public EventQueryTriggerParam copyTemplate() {
        ParamContainer[] array =  new ParamContainer[paramContainerArray.size];
        for (int i = 0; i < array.length; i++) {
            array[i] = (ParamContainer) paramContainerArray.get(i);
        }
        // The copy reuses the target object and backend provider and gets copied param containers
        // from copyParams.
        return (EventQueryTriggerParam) new EventQueryTriggerParam(event, eventCallString, this.target, triggerClass, copyParams()).backendTrigger(backendTriggerParamProvider);
    }
}
