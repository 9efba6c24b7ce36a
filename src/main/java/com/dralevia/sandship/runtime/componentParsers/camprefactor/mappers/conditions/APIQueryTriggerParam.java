/*
 * Maps an XML condition to a trigger param whose value comes from an API call string instead of
 * from the event object. Construction of the trigger is left to the shared event/API mapper. After
 * that, the call string is validated against IApi together with the resolved target class and the
 * param containers, and during population the call string is written into the trigger's
 * apiCallString field.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions;

import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.SimpleTriggerParam;
import com.dralevia.sandship.runtime.controllers.IApi;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerValidation;

public class APIQueryTriggerParam<T extends AbstractTriggerParam> extends EventAPIConditionEntityMapper {

    protected final String apiCallString;

    public <T, U extends SimpleTriggerParam<T>> APIQueryTriggerParam(Class<? extends Event> event, String eventCallString, Object target,
                                                                     Class<U> triggerClass, ParamContainer... params) {
        super(event, target, triggerClass, params);
        this.apiCallString = eventCallString;
    }


    @Override
    public T generateEntity() {
        // This may be an AndTriggerParam wrapping this trigger when requirements were injected; it
        // is returned unchanged after validation.
        T ret = (T) super.generateEntity();


        Class targetClass;
        // Resolves the class the same way the parent resolves the target value: a ParamContainer
        // yields the class of its BaseParam or of the value inside it.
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

        // Passes IApi.class where the event-query mapper passes the event class, along with the
        // client and backend flags as backendTrigger left them.
        TriggerValidation.validateAPICall(IApi.class, runsOnClient, runsOnBackend, apiCallString, targetClass, (ParamContainer[]) paramContainerArray.toArray());

        return ret;
    }

    protected void populateSpecificFields(AbstractTriggerParam t) {
        // Relies on the trigger class having a field named apiCallString.
        ReflectionUtilities.setFieldValue(t, "apiCallString", apiCallString);
    }


    public APIQueryTriggerParam copyTemplate() {
        // The copy shares this target object and backend provider but gets copied param containers
        // from copyParams.
        return (APIQueryTriggerParam) new APIQueryTriggerParam(event, apiCallString, this.target, triggerClass, copyParams()).backendTrigger(backendTriggerParamProvider);
    }

}
