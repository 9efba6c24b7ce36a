/*
 * Event holding a loading stage name under the FirebaseField name loading_state, always marked for
 * forwarding to Firebase.
 */
package com.dralevia.sandship.runtime.events.loading;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public  class LoadingStageFirebaseEvent extends Event implements FirebaseEvent {
    /**
     * Empty string until setLoadingState runs, so an event that is never set holds an empty stage,
     * not null.
     */
    @FirebaseField(fieldName = "loading_state")
    private String loadingState = "";

    public void setLoadingState(String loadingState) {
        this.loadingState = loadingState;
    }

    @Override
    public boolean shouldPropagateToFirebase() {
        return true;
    }
}
