/*
 * Carries one full puzzle data object once it has loaded. It extends Event directly, not the
 * puzzle base class, and set overwrites the held reference.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleDataLoadedEvent extends Event {
    private PuzzleRequest.PuzzleData puzzleData;

    public PuzzleRequest.PuzzleData getPuzzleData() {
        return puzzleData;
    }

    public void set(PuzzleRequest.PuzzleData puzzleData) {
        this.puzzleData = puzzleData;
    }
}
