/*
 * A single test that decides whether a given state meets a condition.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers.params;

public interface ConditionEvaluator<T> {

    boolean evaluate(T state);

}
