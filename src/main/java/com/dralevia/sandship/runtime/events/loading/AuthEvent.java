/*
 * Event recording an authentication attempt's provider and whether it succeeded, with both fields
 * tagged by FirebaseField names and always marked for sending to Firebase.
 */
package com.dralevia.sandship.runtime.events.loading;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public  class AuthEvent extends Event implements FirebaseEvent {
    /**
     * Starts as an empty string rather than null; setProvider stores whatever it is given.
     */
    @FirebaseField(fieldName = "provider")
    private String provider = "";

    @FirebaseField(fieldName = "success")
    private boolean success;

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns true without checking success, so failed attempts are forwarded too.
     */
    @Override
    public boolean shouldPropagateToFirebase() {
        return true;
    }
}
