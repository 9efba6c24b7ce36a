/*
 * Supplies a trigger parameter with an API call string by writing it reflectively into the
 * parameter's "apiCallString" field.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public class BackendAPICall extends BackendTriggerParamProvider<AbstractTriggerParam> {
    private String apiCallString;

    public BackendAPICall(String apiCallString) {
        this.apiCallString = apiCallString;
    }

    @Override
    public void apply(AbstractTriggerParam abstractTriggerParam) {
        ReflectionUtilities.setFieldValue(abstractTriggerParam, "apiCallString", apiCallString);
    }

    @Override
    public boolean requireAdditionalTriggerParam() {
        // Returning true tells callers an additional trigger parameter is needed, unlike the
        // player-action and user-field providers, which return false.
        return true;
    }
}
