/*
 * Puzzle event that reports a change of building creation state. It has two flags: whether to
 * animate the change and whether the puzzle was just submitted. reset returns all three fields to
 * their starting values, so one instance can be filled again without old settings carrying over.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.dralevia.sandship.runtime.enums.PuzzleBuildingCreationState;

public class PuzzleCreationModeChangeEvent extends BasePuzzleEvent {
    private PuzzleBuildingCreationState puzzleBuildingCreationState;
    /**
     * Starts false, and reset sets it back to false, so receivers see no animation unless a sender
     * turns it on.
     */
    private boolean animate = false;
    private boolean justSubmitted;

    public PuzzleBuildingCreationState getPuzzleBuildingCreationState() {
        return puzzleBuildingCreationState;
    }

    public void setPuzzleBuildingCreationState(PuzzleBuildingCreationState puzzleBuildingCreationState) {
        this.puzzleBuildingCreationState = puzzleBuildingCreationState;
    }

    public boolean isJustSubmitted() {
        return justSubmitted;
    }

    public void setJustSubmitted(boolean justSubmitted) {
        this.justSubmitted = justSubmitted;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    @Override
    public void reset() {
        super.reset();
        animate = false;
        justSubmitted = false;
        puzzleBuildingCreationState = null;
    }
}
