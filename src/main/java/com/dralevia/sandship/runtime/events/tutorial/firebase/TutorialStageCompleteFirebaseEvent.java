/*
 * Abstract base for tutorial stage events sent to Firebase. It holds an elapsed time in whole
 * seconds under the FirebaseField name passed_time_seconds and always reports itself for
 * propagation. The value is an int, so any fractional time must be rounded by the caller before it
 * is set.
 */
package com.dralevia.sandship.runtime.events.tutorial.firebase;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public abstract class TutorialStageCompleteFirebaseEvent extends Event implements FirebaseEvent {


    @FirebaseField(fieldName = "passed_time_seconds")
    private int passedTimeSeconds;

    public int getPassedTimeSeconds() {
        return passedTimeSeconds;
    }

    public void setPassedTimeSeconds(int passedTimeSeconds) {
        this.passedTimeSeconds = passedTimeSeconds;
    }

    @Override
    public boolean shouldPropagateToFirebase() {
        return true;
    }

}
