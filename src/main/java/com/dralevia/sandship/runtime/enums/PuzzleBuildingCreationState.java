/*
 * Enum of the three puzzle building creation states.
 */
package com.dralevia.sandship.runtime.enums;

public enum PuzzleBuildingCreationState {
    PUZZLE_SOLVING,
    PUZZLE_CREATION_FINAL_CONFIG,
    PUZZLE_CREATION_USER_CONFIG
}
