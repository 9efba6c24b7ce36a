/*
 * Single-method callback that TriggerModel hands each action to report completion.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.triggers;

public interface CompleteListener {
    void onComplete();
}
