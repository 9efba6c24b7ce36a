/*
 * Keeps named camp variables in a map. Setting a name again replaces its value, a name never set
 * gives null, and clear drops every entry.
 */
package com.dralevia.sandship.game.camp;

import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;
import com.dralevia.sandship.runtime.controllers.ICampStateController;

public class CampStateController extends ICampStateController {

    private ObjectMap<String, BaseParam> variables = new ObjectMap<>();

    @Override
    public void setVariable(String variableName, BaseParam value) {
        variables.put(variableName, value);
    }

    @Override
    public <T> BaseParam<T> getVariable(String variableName) {
        // The stored value comes back typed as BaseParam<T> for whatever T the caller chooses,
        // without any check that it matches.
        return variables.get(variableName);
    }

    @Override
    public void clear() {
        variables.clear();
    }
}
