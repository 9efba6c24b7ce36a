/*
 * Keeps a camp's named trigger variables behind three abstract storage hooks that subclasses
 * implement: getVariable, setVariable and clear. setToDefaultVariableValues wipes that storage,
 * seeds the leave flag as false, then copies in each of the camp model's variables. allowCampLeave
 * and isAllowCampLeave write and read that same flag, and getVariableValue unwraps any stored
 * parameter to its raw value.
 */
package com.dralevia.sandship.runtime.controllers;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.modelcomponents.camps.CampModel;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BooleanParam;

public abstract class ICampStateController {

    /**
     * Name of the BooleanParam that gates leaving the camp; it is false after the defaults are set
     * and true after allowCampLeave.
     */
    public static final String CAMP_ALLOW_LEAVE_VARIABLE = "LeaveUnlocked";
    public static final String CAMP_DROP_AMOUNT_VARIABLE_PREFIX = "CampDropAmount";
    public static final String CAMP_DROP_MATERIAL_ID_VARIABLE_PREFIX = "CampDropMaterial";

    public static final String CAMP_HIGHLIGHT_BUILDING_SIGN_ICON_NAME_PREFIX = "signIcon";

    public void setToDefaultVariableValues(CampModel campModel) {
        ObjectMap<String, BaseParam> campModelVariables = campModel.getVariables();

        // clear all camp controller variables
        clear();

        // The flag is stored before the model's variables are copied, so a model variable with the
        // same name replaces this default.
        BooleanParam leaveAllowedParam = new BooleanParam();
        leaveAllowedParam.setParam(false);
        setVariable(CAMP_ALLOW_LEAVE_VARIABLE, leaveAllowedParam);

        // copy the camp model's variables into the camp controller
        for (ObjectMap.Entry<String, BaseParam> campModelVariableEntry : campModelVariables) {

            String name = campModelVariableEntry.key;
            BaseParam value = campModelVariableEntry.value;

            // The controller stores the parameter built by copy() and filled by set(value), not
            // the model's own entry object.
            BaseParam newParamValue = value.copy().set(value);
            setVariable(name, newParamValue);
        }
    }

    public abstract <T> BaseParam<T> getVariable(String name);

    public abstract void setVariable(String name, BaseParam value);

    public abstract void clear();

    /**
     * Returns null when getVariable gives null; otherwise the cast to T is unchecked and is only
     * tested where the caller uses the result.
     */
    public <T> T getVariableValue(String name) {
        BaseParam variable = getVariable(name);
        if (variable == null) {
            return null;
        }
        return (T) getVariable(name).getParam();
    }

    public void allowCampLeave() {
        BooleanParam leaveAllowedParam = new BooleanParam();
        leaveAllowedParam.setParam(true);
        setVariable(CAMP_ALLOW_LEAVE_VARIABLE, leaveAllowedParam);
    }

    public boolean isAllowCampLeave() {
        // The flag must already exist, set by setToDefaultVariableValues or allowCampLeave,
        // because the stored value is cast and unboxed to boolean.
        return (boolean) getVariable(CAMP_ALLOW_LEAVE_VARIABLE).getParam();
    }
}
