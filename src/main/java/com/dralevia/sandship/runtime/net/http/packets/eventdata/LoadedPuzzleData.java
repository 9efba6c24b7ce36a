/*
 * Wraps one PuzzleData as an event payload; the no-argument constructor leaves it null, so readers
 * should allow for a null value.
 */
package com.dralevia.sandship.runtime.net.http.packets.eventdata;

import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class LoadedPuzzleData extends EventPacketData {
    private PuzzleRequest.PuzzleData puzzleData;

    public PuzzleRequest.PuzzleData getPuzzleData() {
        return this.puzzleData;
    }

    public LoadedPuzzleData() {

    }

    public LoadedPuzzleData(PuzzleRequest.PuzzleData puzzleData) {
        this.puzzleData = puzzleData;
    }
}
