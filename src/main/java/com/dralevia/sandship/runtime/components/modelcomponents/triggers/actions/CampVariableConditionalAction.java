/*
 * Trigger action that branches on a camp state variable. execute reads the value of variableName
 * from the player's camp state controller, runs the action mapped to that value if there is one,
 * and then fires its own completion listeners. set deep-copies each mapped action, and init marks
 * this action as backend and initializes every mapped action.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.actions;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.Component;
import com.dralevia.sandship.runtime.components.annotations.EditorProperty;
import com.dralevia.sandship.runtime.utilities.trigger.TriggerUtil;

public class CampVariableConditionalAction<V> extends AbstractTriggerActionModel {

    @EditorProperty(description = "Variable Name", name = "Variable Name")
    private String variableName;

    @EditorProperty(description = "Variable Value Action Map", name = "Variable Value Action Map")
    private ObjectMap<V, AbstractTriggerActionModel> variableValueActionMap = new ObjectMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T set(T obj) {
        super.set(obj);

        Component.compatibleModelCheck(obj, this);
        CampVariableConditionalAction<V> action = (CampVariableConditionalAction<V>) obj;

        variableName = action.variableName;

        variableValueActionMap.clear();
        // Keys are reused as they are, and each value is copied with its own copy().set(), so
        // copies do not share child actions.
        variableValueActionMap.ensureCapacity(action.variableValueActionMap.size);
        for (ObjectMap.Entry<V, AbstractTriggerActionModel> entry: action.variableValueActionMap) {
            variableValueActionMap.put(entry.key, entry.value.copy().set(entry.value));
        }

        return (T) this;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T copy() {
        return (T) new CampVariableConditionalAction();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Component> T init() {
        setBackend(true);
        // Initializing the children sets their own backend flags.
        for (AbstractTriggerActionModel action: variableValueActionMap.values()) {
            action.init();
        }
        return (T) this;
    }

    @Override
    public <T> void execute(T context) {
        try {
            Object variableValue = TriggerUtil.resolveAPI().Player().getCampProvider().getCampStateController().getVariableValue(variableName);
            // This is an unchecked cast to V: the variable value is used directly as the map key.
            AbstractTriggerActionModel triggerAction = variableValueActionMap.get((V) variableValue);
            if (triggerAction != null) {
                // The child's execute is called directly, not startExecution, so any delay set on
                // the child is ignored.
                triggerAction.execute(context);
            }

            // Runs after the child's execute returns, and also when no entry matched.
            super.execute(context);
        } catch (ReflectionException e) {
            throw new GdxRuntimeException("Error executing Camp variable trigger for variable name - "+variableName, e);
        }
    }
}
