/*
 * Base wrapper that holds one immutable target-type value, returned through getTargetType.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.quests.progress.type;

public abstract class ProgressTargetType<T> {
    private final T targetType;

    public T getTargetType() {
        return targetType;
    }

    public ProgressTargetType(T target) {
        this.targetType = target;
    }
}
