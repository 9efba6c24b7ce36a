/*
 * Puzzle event carrying one puzzle ID string, filled by set and read through getPuzzleId.
 */
package com.dralevia.sandship.runtime.events.puzzle;

public class BasePuzzleIdEvent extends BasePuzzleEvent {
    private String puzzleId;

    public String getPuzzleId() {
        return puzzleId;
    }

    public void set(String puzzleId) {
        this.puzzleId = puzzleId;
    }
}
