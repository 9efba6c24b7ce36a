/*
 * Two-finger pinch event holding the start and current positions of both pointers in four vectors
 * the event owns. set copies coordinates into those vectors instead of keeping the caller's
 * objects, so the caller can reuse its vectors once set returns. The getters return the owned
 * vectors themselves, so a listener that changes one changes what later readers of this event see.
 * reset clears only the cancelled flag.
 */
package com.dralevia.sandship.runtime.events.input;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.events.Cancellable;
import com.dralevia.sandship.runtime.events.Event;

public class BasePinchedEvent extends Event implements Cancellable {

    private boolean cancelled;

    /**
     * Each vector is created once with the event and starts at (0,0) until the first set.
     */
    protected Vector2 initialPointer1 = new Vector2();
    protected Vector2 initialPointer2 = new Vector2();

    protected Vector2 pointer1 = new Vector2();
    protected Vector2 pointer2 = new Vector2();

    public Vector2 getInitialPointer1() {
        return initialPointer1;
    }

    public Vector2 getInitialPointer2() {
        return initialPointer2;
    }

    public Vector2 getPointer1() {
        return pointer1;
    }

    public Vector2 getPointer2() {
        return pointer2;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void set(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        // Vector2.set copies x and y, so the argument objects are read but never kept.
        this.initialPointer1.set(initialPointer1);
        this.initialPointer2.set(initialPointer2);
        this.pointer1.set(pointer1);
        this.pointer2.set(pointer2);
    }


    @Override
    public void reset() {
        this.cancelled = false;
    }

    @Override
    public void murder() {
        setCancelled(true);
    }

    @Override
    public String toString() {
        // Joins each vector's own string form with " : ", first the start pair, then the current
        // pair.
        return initialPointer1 + " : " + initialPointer2 + " : " + pointer1 + " : " + pointer2;
    }
}
