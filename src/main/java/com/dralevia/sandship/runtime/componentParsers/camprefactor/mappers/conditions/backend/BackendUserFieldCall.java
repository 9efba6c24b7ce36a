/*
 * Holds a user field call string and a UserDataField. apply writes only the string, reflectively,
 * into the parameter's "userFieldCallString" field, and no additional trigger parameter is
 * requested.
 */
package com.dralevia.sandship.runtime.componentParsers.camprefactor.mappers.conditions.backend;

import com.dralevia.sandship.runtime.components.modelcomponents.triggers.UserDataField;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.AbstractTriggerParam;
import com.dralevia.sandship.runtime.utilities.reflection.ReflectionUtilities;

public class BackendUserFieldCall extends BackendTriggerParamProvider<AbstractTriggerParam> {
    private String userFieldCallString;
    private UserDataField userDataField;

    /**
     * apply never writes the UserDataField, so this getter is the only way callers reach it.
     */
    public UserDataField getUserDataField() {
        return userDataField;
    }

    public BackendUserFieldCall(String userFieldCallString, UserDataField userDataField) {
        this.userFieldCallString = userFieldCallString;
        this.userDataField = userDataField;
    }

    @Override
    public void apply(AbstractTriggerParam abstractTriggerParam) {
        ReflectionUtilities.setFieldValue(abstractTriggerParam, "userFieldCallString", userFieldCallString);
    }

    @Override
    public boolean requireAdditionalTriggerParam() {
        return false;
    }
}
