/*
 * Event holding three colour values as plain ints, each under a FirebaseField name that matches
 * its field, and always flagged for Firebase propagation. Only setters are declared. The class
 * stores the values as passed and does not check or convert them.
 */
package com.dralevia.sandship.runtime.events.ui;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public class ColorAppliedToBuildingEvent extends Event implements FirebaseEvent {

    @FirebaseField(fieldName = "primaryColor")
    private int primaryColor;

    @FirebaseField(fieldName = "secondaryColor")
    private int secondaryColor;

    @FirebaseField(fieldName = "tertiaryColor")
    private int tertiaryColor;

    public void setPrimaryColor (int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setSecondaryColor (int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setTertiaryColor (int tertiaryColor) {
        this.tertiaryColor = tertiaryColor;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
