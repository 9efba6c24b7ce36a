/*
 * States an AI device reports; each maps to a listener notification.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.devices.ai;

public enum AIState {
    SPAWNING,
    ATTACKING,
    ATTACKED,
    MOVING,
    IDLE,
    DYING,
    DEAD,
}
