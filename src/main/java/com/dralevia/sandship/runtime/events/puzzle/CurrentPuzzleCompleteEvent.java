/*
 * Puzzle event carrying the full data of the current puzzle when it completes.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class CurrentPuzzleCompleteEvent extends BasePuzzleEvent {
    /**
     * Package-private, so code in this package can reach it without the accessors.
     */
    PuzzleRequest.PuzzleData puzzleData;

    public PuzzleRequest.PuzzleData getPuzzleData() {
        return puzzleData;
    }

    public void setPuzzleData(PuzzleRequest.PuzzleData puzzleData) {
        this.puzzleData = puzzleData;
    }
}
