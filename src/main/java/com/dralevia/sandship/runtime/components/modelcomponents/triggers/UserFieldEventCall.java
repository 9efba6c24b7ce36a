/*
 * Invokes a reflected no-argument method on the user field change event held in the TriggerContext
 * and returns its result.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public class UserFieldEventCall extends TargetCall {

    private final Method method;

    public UserFieldEventCall(Method method) {
        this.method = method;
    }

    @Override
    public Object call(TriggerContext triggerContext) throws ReflectionException {
        return method.invoke(triggerContext.getUserFieldChangeEvent());
    }
}
