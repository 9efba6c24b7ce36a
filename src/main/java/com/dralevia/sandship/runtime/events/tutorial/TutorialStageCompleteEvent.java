/*
 * Event describing a finished tutorial stage: which tutorial, which stage index, and whether that
 * stage was the last. setTutorialStage fills all three fields at once. Two fields carry
 * FirebaseField names, but the class does not implement FirebaseEvent.
 */
package com.dralevia.sandship.runtime.events.tutorial;

import com.dralevia.sandship.runtime.enums.TutorialType;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseField;

public class TutorialStageCompleteEvent extends Event {

    @FirebaseField(fieldName = "stage_completed_index")
    private int tutorialStage;

    @FirebaseField(fieldName = "tutorial")
    private TutorialType tutorial;

    private boolean tutorialCompleted;

    public TutorialStageCompleteEvent () {
        tutorialCompleted = false;
    }

    public int getTutorialStage () {
        return tutorialStage;
    }

    public TutorialType getTutorial () {
        return tutorial;
    }

    public boolean isTutorialCompleted () {
        return tutorialCompleted;
    }

    public void setTutorialStage (TutorialType tutorial, int tutorialStage, boolean isLastStage) {
        this.tutorial = tutorial;
        this.tutorialStage = tutorialStage;
        this.tutorialCompleted = isLastStage;
    }

    @Override
    public void reset () {
        // After the base reset, the stage goes back to 0 and the completion flag to false. The
        // tutorial field keeps its last value until the next setTutorialStage call overwrites it.
        super.reset();
        this.tutorialStage = 0;
        this.tutorialCompleted = false;
    }
}
