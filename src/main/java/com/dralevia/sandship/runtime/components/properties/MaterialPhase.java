/*
 * Enumerates three physical states: solid, liquid and gas.
 */
package com.dralevia.sandship.runtime.components.properties;

public enum MaterialPhase {
    SOLID, LIQUID, GAS
}
