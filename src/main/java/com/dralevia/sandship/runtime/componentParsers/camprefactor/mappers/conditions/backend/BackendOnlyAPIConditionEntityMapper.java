/*
 * Builds an event API condition mapper that runs only on the backend, passing Event and
 * StringTriggerParam to the parent mapper and then setting the client and backend flags.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend;

import com.dralevia.sandship.runtime.componentParsers.camprefactor.ParamContainer;
import com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.EventAPIConditionEntityMapper;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.StringTriggerParam;
import com.dralevia.sandship.runtime.events.Event;

public class BackendOnlyAPIConditionEntityMapper extends EventAPIConditionEntityMapper {

    public <T> BackendOnlyAPIConditionEntityMapper(Object target, ParamContainer<?, ?>... params) {
        super(Event.class, target, StringTriggerParam.class, params);

        // These flags are set after super(...) returns, so they override anything the parent
        // constructor assigned.
        runsOnClient = false;
        runsOnBackend = true;
    }

    @Override
    public BackendOnlyAPIConditionEntityMapper copyTemplate() {
        // The copy goes through this same constructor, so it keeps the backend-only flags.
        return new BackendOnlyAPIConditionEntityMapper(target, copyParams());
    }

    @Override
    protected void populateSpecificFields(AbstractTriggerParam parentParam) {
    }
}
