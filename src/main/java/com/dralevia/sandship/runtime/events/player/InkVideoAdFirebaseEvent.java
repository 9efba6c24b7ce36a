/*
 * Reports a video ad event for an ink item to Firebase, with a count and an ink id exported under
 * the field names count and inkId. Both have setters but no getters, and every instance asks for
 * propagation.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public class InkVideoAdFirebaseEvent extends Event implements FirebaseEvent {
    @FirebaseField(fieldName = "count")
    private int count;

    @FirebaseField(fieldName = "inkId")
    private int inkId;

    public void setCount (int count) {
        this.count = count;
    }

    public void setInkId (int inkId) {
        this.inkId = inkId;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
