/*
 * Carries the amount and source of a credits spend in two annotated fields that have setters only,
 * and answers true to the Firebase propagation check for every instance.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

/**
 * Credits spent, reported under "count" and "source". The source is one of SpendCreditsSource.
 */
public class SpendCreditsEvent extends Event implements FirebaseEvent {

    @FirebaseField(fieldName = "count")
    private int count;

    @FirebaseField(fieldName = "source")
    private String source;

    public void setCount (int count) {
        this.count = count;
    }

    public void setSource (String source) {
        this.source = source;
    }

    /**
     * There is no condition here: a count of 0 or a null source still answers true.
     */
    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
