package com.dralevia.sandship.runtime.events.puzzle;

/**
 * A completed puzzle whose reward was claimed: its ID and its name.
 */
public class ClaimCompletedPuzzleEvent extends BasePuzzleIdEvent {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
