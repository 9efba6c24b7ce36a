/*
 * Event carrying the name that passed validation, stored by setValidatedName and null until that
 * setter runs.
 */
package com.dralevia.sandship.runtime.events.name_validation;

import com.dralevia.sandship.runtime.events.Event;

public class NameValidationSuccessEvent extends Event {

    private String validatedName;

    public String getValidatedName() {
        return validatedName;
    }

    public void setValidatedName(String validatedName) {
        this.validatedName = validatedName;
    }
}
