/*
 * Invokes a reflected method on the event held in the TriggerContext, passing arguments built from
 * BaseParam entries.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;

public class EventCall extends TargetCall {

    private final Method method;
    private final Array<BaseParam> baseParams;
    private final Object[] params;

    public EventCall(Method method, Array<BaseParam> baseParams) {
        this.method = method;
        this.baseParams = baseParams;
        this.params = new Object[baseParams.size];
    }

    @Override
    public Object call(TriggerContext triggerContext) throws ReflectionException {
        // Rebuilt on every call, so each non-raw param gives its current getParam value each time.
        // Raw params are passed as the BaseParam itself.
        Object[] params = new Object[baseParams.size];
        for (int i = 0; i < baseParams.size; i++) {
            params[i] = baseParams.get(i).isPassRaw() ? baseParams.get(i) : baseParams.get(i).getParam();
        }

        return method.invoke(triggerContext.getEvent(), params);
    }
}
