/*
 * Writes a player action call string and a player action class into a trigger parameter by
 * reflection. The string goes into the "playerActionCallString" field, and the class goes into the
 * "clazz" field of the PlayerActionClassObject already held in the parameter's "playerActionClass"
 * field. No additional trigger parameter is requested.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.components.properties.PlayerActionClassObject;
import com.dralevia.sandship.runtime.gameactions.PlayerActions;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public class BackendPlayerActionCall extends BackendTriggerParamProvider<AbstractTriggerParam> {
    private String playerActionCall;
    private Class<? extends PlayerActions.PlayerAction> actionClass;

    public BackendPlayerActionCall(String apiCallString, Class<? extends PlayerActions.PlayerAction> actionClass) {
        this.playerActionCall = apiCallString;
        this.actionClass = actionClass;
    }

    @Override
    public void apply(AbstractTriggerParam abstractTriggerParam) {
        ReflectionUtilities.setFieldValue(abstractTriggerParam, "playerActionCallString", playerActionCall);

        // The parameter must already hold a PlayerActionClassObject in "playerActionClass"; this
        // step changes that object in place rather than replacing it.
        PlayerActionClassObject playerActionClassObject = ReflectionUtilities.getFieldValue(abstractTriggerParam, "playerActionClass", PlayerActionClassObject.class);
        ReflectionUtilities.setFieldValue((playerActionClassObject), "clazz", actionClass);
    }

    @Override
    public boolean requireAdditionalTriggerParam() {
        return false;
    }
}
