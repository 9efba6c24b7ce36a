/*
 * Abstract base for dialog-open events sent to Firebase. It stores the previous screen's name
 * under prev_screen and always returns true for propagation. The string is stored as given,
 * including null.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public abstract class DialogOpenFirebaseEvent extends Event implements FirebaseEvent {

    @FirebaseField(fieldName = "prev_screen")
    private String previousScreen;

    public void setPreviousScreen (String previousScreen) {
        this.previousScreen = previousScreen;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
