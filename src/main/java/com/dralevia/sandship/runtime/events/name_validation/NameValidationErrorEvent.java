/*
 * Event carrying the NameValidationError from a failed name check; it does not override reset, so
 * the error stays until setError replaces it.
 */
package com.dralevia.sandship.runtime.events.name_validation;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.name_validation.NameValidationError;

public class NameValidationErrorEvent extends Event {

    private NameValidationError error;


    public NameValidationError getError() {
        return error;
    }

    public void setError(NameValidationError error) {
        this.error = error;
    }
}
