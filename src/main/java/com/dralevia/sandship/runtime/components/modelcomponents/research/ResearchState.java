/*
 * Lists the five research states, from LOCKED through CLAIMED.
 */
package com.dralevia.sandship.runtime.components.modelcomponents.research;

public enum ResearchState {
    LOCKED,
    UNLOCKED,
    IN_PROGRESS,
    FINISHED,
    CLAIMED
}
