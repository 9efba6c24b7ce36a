/*
 * Base for gem events sent to Firebase, holding one count exported under the count field name. The
 * count can be set but has no getter, and every subclass instance asks for propagation.
 */
package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

public abstract class GemsFirebaseEvent extends Event implements FirebaseEvent {

    @FirebaseField(fieldName = "count")
    private int count;

    public GemsFirebaseEvent () {
    }

    public void setCount (int count) {
        this.count = count;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
