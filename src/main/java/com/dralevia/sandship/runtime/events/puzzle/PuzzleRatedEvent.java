/*
 * Carries the simplified data of a rated puzzle. It extends Event directly rather than the puzzle
 * base class, and set stores the given reference as it is.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleRatedEvent extends Event {
    private PuzzleRequest.PuzzleSimplifiedData puzzleSimplifiedData;

    public PuzzleRequest.PuzzleSimplifiedData getPuzzleSimplifiedData() {
        return puzzleSimplifiedData;
    }

    public void set(PuzzleRequest.PuzzleSimplifiedData puzzleSimplifiedData) {
        this.puzzleSimplifiedData = puzzleSimplifiedData;
    }
}
