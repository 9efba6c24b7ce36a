/*
 * Invokes a reflected no-argument method on the player action held in the TriggerContext and
 * returns its result.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;

public class PlayerActionCall extends TargetCall {

    private Method method;

    public PlayerActionCall(Method method) {
        this.method = method;
    }

    @Override
    public Object call(TriggerContext triggerContext) throws ReflectionException {
        return method.invoke(triggerContext.getPlayerAction());
    }
}
