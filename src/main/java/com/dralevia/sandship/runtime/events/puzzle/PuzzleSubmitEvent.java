/*
 * Puzzle event carrying the full data of a submitted puzzle.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleSubmitEvent extends BasePuzzleEvent {
    PuzzleRequest.PuzzleData puzzleData;

    public PuzzleRequest.PuzzleData getPuzzleData() {
        return puzzleData;
    }

    public void set(PuzzleRequest.PuzzleData puzzleData) {
        this.puzzleData = puzzleData;
    }

    @Override
    public void reset() {
        super.reset();
        puzzleData = null;
    }
}
