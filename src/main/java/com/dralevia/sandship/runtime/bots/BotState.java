/*
 * States a bot records as its current activity or stage of life.
 */
package com.dralevia.sandship.runtime.bots;

public enum BotState {
    SLEEPING,
    MOVING_TO_TARGET,
    INTERACTING,
    PREDYING,
    DYING,
    DEAD,
    TRANSPORT_PICKUP,
    TRANSPORT_DROP,
    SPAWNING,
    SPEAKING
}
