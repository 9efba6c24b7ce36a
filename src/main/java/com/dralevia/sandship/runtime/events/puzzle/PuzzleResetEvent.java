/*
 * Puzzle event carrying the full puzzle data for a reset. set overwrites the held reference
 * without copying it.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleResetEvent extends BasePuzzleEvent {
    private PuzzleRequest.PuzzleData puzzleData;

    public PuzzleRequest.PuzzleData getPuzzleData() {
        return puzzleData;
    }

    public void set(PuzzleRequest.PuzzleData puzzleData) {
        this.puzzleData = puzzleData;
    }
}
