/*
 * Shared builder for trigger params that answer a query on an event or an API call. Construction
 * stores the event, the target and the param containers; backendTrigger may then attach a backend
 * provider and set the client and backend flags. inject fills the containers from an XML element.
 * generateEntity creates the trigger reflectively, sets its target, params, flags and event, lets
 * the subclass add its own fields, and wraps the result in an AND with any requirement conditions.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend.BackendTriggerParamProvider;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AndTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.SimpleTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.properties.EventClassObject;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public abstract class EventAPIConditionEntityMapper<T extends AbstractTriggerParam>
        extends ConditionMapper<T> {


    public BackendTriggerParamProvider<T> getBackendTriggerParamProvider() {
        return backendTriggerParamProvider;
    }

    /**
     * Either a plain value or a ParamContainer; a container is resolved at generation time to its
     * BaseParam or to the value inside it.
     */
    protected final Object target;
    protected final Class<? extends Event> event;
    protected BackendTriggerParamProvider<T> backendTriggerParamProvider;
    /**
     * Defaults: runsOnClient true and runsOnBackend false until backendTrigger sets it.
     */
    protected boolean runsOnClient = true;
    protected boolean runsOnBackend;
    protected boolean requiresAdditionalTrigger;

    public <T, U extends SimpleTriggerParam<T>> EventAPIConditionEntityMapper(Class<? extends Event> event, Object target,
                                                                              Class<U> triggerClass, ParamContainer... params)
    {
        this.event = event;
        this.target = target;
        this.triggerClass = triggerClass;
        paramContainerArray.addAll(params);
    }

    public boolean isBackendOnly() {
        return runsOnBackend && !this.runsOnClient;
    }

    public boolean isClientOnly() {
        // Example: with no provider, client is true and backend false, so isClientOnly is true;
        // after a provider that needs no additional trigger, both flags are true and neither
        // method returns true.
        return runsOnClient && !this.runsOnBackend;
    }

    @SuppressWarnings("Duplicates")
    public EventAPIConditionEntityMapper<T> backendTrigger(BackendTriggerParamProvider backendTriggerParamProvider) {
        this.backendTriggerParamProvider = backendTriggerParamProvider;
        // A null provider only clears the stored provider and leaves the flags as they were.
        if (this.backendTriggerParamProvider != null) {
            requiresAdditionalTrigger = backendTriggerParamProvider.requireAdditionalTriggerParam();
            // Backend execution is enabled only when the provider needs no additional trigger
            // param; otherwise runsOnBackend becomes false.
            this.runsOnBackend = !requiresAdditionalTrigger;
        }
        // Returns this so registration and copyTemplate can chain it onto the constructor.
        return this;
    }

    public Array<BaseParam> getParams() {
        // Builds a new Array on each call, in container order.
        Array<BaseParam> array = new Array<>();
        for (ParamContainer paramContainer : paramContainerArray) {
            array.add(paramContainer.getBaseParam());
        }
        return array;
    }

    public Array<Object> getParamsAsObjects() {
        Array<Object> array = new Array<>();
        for (ParamContainer paramContainer : paramContainerArray) {
            array.add(paramContainer.getBaseParam().getParam());
        }
        return array;
    }

    @Override
    public void inject(XmlReader.Element root) {
        super.inject(root);

        // Every param container and a container target read from the same root element.
        for (ParamContainer paramContainer : paramContainerArray) {
            paramContainer.injectRealData(root) ;
        }
        if (target instanceof ParamContainer) {
            ((ParamContainer) target).injectRealData(root);
        }
    }

    @Override
    public T generateEntity() {
        try {
            // triggerClass needs a no-arg constructor for ClassReflection; a ReflectionException
            // is rethrown below as GdxRuntimeException.
            T triggerParam = (T) ClassReflection.newInstance(triggerClass);
            Array<BaseParam> params = getParams();

            Object currentTarget;

            if (target instanceof ParamContainer) {
                if (((ParamContainer)target).isAsBaseParam()) {
                    currentTarget = ((ParamContainer)target).getBaseParam();
                } else {
                    currentTarget = ((ParamContainer)target).getBaseParam().getParam();
                }
            } else {
                currentTarget = target;
            }
            // setTarget is invoked by name, so the trigger class needs a method of that name that
            // accepts the resolved target.
            setTargetToTestAgainst(triggerParam, currentTarget);

            if (backendTriggerParamProvider != null) {
                // The provider runs before params, flags and event are written, so those writes
                // below replace any of the same fields it sets.
                backendTriggerParamProvider.apply(triggerParam);
            }

            ReflectionUtilities.setFieldValue(triggerParam, "params", params);

            ReflectionUtilities.setFieldValue(triggerParam, "clientOnly", isClientOnly());
            ReflectionUtilities.setFieldValue(triggerParam, "backendOnly", isBackendOnly());

            EventClassObject eventClassObject = new EventClassObject(event);
            ReflectionUtilities.setFieldValue(triggerParam, "eventToListen", eventClassObject);

            // The subclass hook runs after the shared fields are set.
            populateSpecificFields(triggerParam);

            // Example: with requirements A and B, triggerParams becomes [this trigger, A, B], and
            // the AND is returned in place of the bare trigger.
            if (additionalConditions.size > 0) {
                AndTriggerParam andTriggerParam = new AndTriggerParam();
                Array triggerParams = new Array(additionalConditions);
                triggerParams.insert(0, triggerParam);
                ReflectionUtilities.setFieldValue(andTriggerParam, "triggerParams", triggerParams);
                return (T) andTriggerParam;
            }

            return triggerParam;
        } catch (ReflectionException e) {
            throw new GdxRuntimeException(e);
        }

    }

    protected void setTargetToTestAgainst(T triggerParam, Object currentTarget) {
        ReflectionUtilities.callMethod(triggerParam, "setTarget", currentTarget);
    }

    /**
     * Subclasses write their own fields, such as the call string, into the built trigger here.
     */
    protected abstract void populateSpecificFields(T param);

}
