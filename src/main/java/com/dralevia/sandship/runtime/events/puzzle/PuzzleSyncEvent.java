/*
 * Puzzle event that pairs full puzzle data with a building creation state. Each has its own getter
 * and setter, and reset sets both to null.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleSyncEvent extends BasePuzzleEvent {
    /**
     * Both fields are package-private, so code in this package can reach them without the
     * accessors.
     */
    PuzzleRequest.PuzzleData puzzleData;
    PuzzleBuildingCreationState puzzleBuildingCreationState;

    public PuzzleRequest.PuzzleData getPuzzleData() {
        return puzzleData;
    }

    public void setPuzzleData(PuzzleRequest.PuzzleData puzzleData) {
        this.puzzleData = puzzleData;
    }

    public PuzzleBuildingCreationState getPuzzleBuildingCreationState() {
        return puzzleBuildingCreationState;
    }

    public void setPuzzleBuildingCreationState(PuzzleBuildingCreationState puzzleBuildingCreationState) {
        this.puzzleBuildingCreationState = puzzleBuildingCreationState;
    }

    @Override
    public void reset() {
        super.reset();
        puzzleData = null;
        puzzleBuildingCreationState = null;
    }
}
