package com.dralevia.sandship.runtime.events.player;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.events.FirebaseEvent;
import com.dralevia.sandship.runtime.events.FirebaseField;

/**
 * Base for yik point changes: count is the new total and delta the change. Reported as "count"
 * and "delta".
 */
public abstract class YikChangeEvent extends Event implements FirebaseEvent {

    @FirebaseField(fieldName = "count")
    private int count;

    @FirebaseField(fieldName = "delta")
    private int delta;

    public int getCount () {
        return count;
    }

    public void setCount (int count) {
        this.count = count;
    }

    public void setDelta (int delta) {
        this.delta = delta;
    }

    @Override
    public boolean shouldPropagateToFirebase () {
        return true;
    }
}
