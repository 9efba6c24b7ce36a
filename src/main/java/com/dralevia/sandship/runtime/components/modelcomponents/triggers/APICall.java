/*
 * Invokes one reflected method on a fixed target object, with arguments built from a list of
 * BaseParam entries. The argument array is built on the first call and then reused, so each
 * non-raw value is read from getParam once. getOverloadedMethodWithListenerIfExists looks for a
 * variant of the method that takes one extra trailing argument. changeMethodToOverloaded then
 * switches to that variant and puts a CompleteListener in the extra slot, so later calls pass the
 * listener along.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.reflect.ClassReflection;
import com.badlogic.gdx.utils.reflect.Method;
import com.badlogic.gdx.utils.reflect.ReflectionException;
import com.dralevia.sandship.runtime.components.modelcomponents.triggers.params.param.BaseParam;

public class APICall extends TargetCall {

    private Method method;
    private final Object parent;

    private final Array<BaseParam> baseParams;

    public APICall(Method method, Object parent, Array<BaseParam> baseParams) {
        this.method = method;
        this.parent = parent;

        this.baseParams = baseParams;
    }

    /**
     * Null until the first call or until changeMethodToOverloaded builds it; once set, it is
     * reused by every later call.
     */
    private Object[] params;
    @Override
    public Object call(TriggerContext triggerContext) throws ReflectionException {
        return method.invoke(parent, initAndGetParams());
    }

    /**
     * Scans the declaring class for a method with the same name and exactly one more parameter,
     * whose leading types equal the current ones in order. For doIt(int, String), a doIt(int,
     * String, X) matches. Returns the first match found, or null if there is none.
     */
    public Method getOverloadedMethodWithListenerIfExists() {
        Class<?> aClass = method.getDeclaringClass();
        String name = method.getName();
        Class<?>[] parameterTypes = method.getParameterTypes();

        for (Method method: ClassReflection.getMethods(aClass)) {
            if (method.getName().equals(name)) {
                if (method.getParameterTypes().length == parameterTypes.length + 1) {
                    Class<?>[] parameterTypes1 = method.getParameterTypes();
                    boolean found = true;
                    for (int i = 0; i < parameterTypes.length; i++) {
                        if (!parameterTypes1[i].equals(parameterTypes[i])) {
                            found = false;
                            break;
                        }
                    }

                    if (found) {
                        return method;
                    }
                }
            }
        }

        return null;
    }

    /**
     * A raw param is passed as the BaseParam object itself; any other param is passed as its
     * getParam value.
     */
    private Object[] initAndGetParams() {
        if (params == null) {
            params = new Object[baseParams.size];
            for (int i = 0; i < baseParams.size; i++) {
                params[i] = baseParams.get(i).isPassRaw() ? baseParams.get(i) : baseParams.get(i).getParam();
            }
        }
        return params;
    }

    public void changeMethodToOverloaded(Method overloadedActionMethod, CompleteListener listener) {
        // Replaces any cached array. Because params is now non-null, initAndGetParams keeps
        // returning this array, with the listener in the final slot.
        params = new Object[baseParams.size + 1];
        for (int i = 0; i < baseParams.size; i++) {
            params[i] = baseParams.get(i).isPassRaw() ? baseParams.get(i) : baseParams.get(i).getParam();
        }
        params[baseParams.size] = listener;

        method = overloadedActionMethod;
    }
}
