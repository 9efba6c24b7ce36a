/*
 * Event carrying one completion flag with a plain getter and setter; the flag starts false as the
 * Java boolean default, and no reset override is declared.
 */
package com.dralevia.sandship.runtime.events.tutorial;

import com.dralevia.sandship.runtime.events.Event;

public class PuzzleTutorialCompleteEvent extends Event {


    private boolean puzzleTutorialCompleted;

    public boolean isPuzzleTutorialCompleted () {
        return puzzleTutorialCompleted;
    }

    public void setPuzzleTutorialCompleted (boolean puzzleTutorialCompleted) {
        this.puzzleTutorialCompleted = puzzleTutorialCompleted;
    }
}
