/*
 * Enum of two game states: inside and outside.
 */
package com.dralevia.sandship.runtime.enums;

public enum GameState {
    INSIDE,
    OUTSIDE
}
