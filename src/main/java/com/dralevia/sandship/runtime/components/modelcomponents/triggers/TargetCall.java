/*
 * Base for reflective calls that take their target from a TriggerContext.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

import com.badlogic.gdx.utils.reflect.ReflectionException;

public abstract class TargetCall {

    public abstract Object call(TriggerContext triggerContext) throws ReflectionException;

}
