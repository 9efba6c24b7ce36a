/*
 * Reuses the single puzzle ID from BasePuzzleIdEvent and adds no state.
 */
package com.dralevia.sandship.runtime.events.puzzle;

public class LoadPuzzleForIdEvent extends BasePuzzleIdEvent {
}
