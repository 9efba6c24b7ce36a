/*
 * Pinch event that adds four world-space vectors next to the inherited screen-space ones, with its
 * own cancelled flag behind isCancelled, setCancelled, murder and reset. set goes through the base
 * class, which copies coordinates into the owned screen-space vectors. Every getter returns the
 * owned vector itself, so a value written through one persists in this event.
 */
package com.dralevia.sandship.runtime.events.input;

import com.badlogic.gdx.math.Vector2;
import com.dralevia.sandship.runtime.events.Cancellable;

public class WorldPinchedEvent extends BasePinchedEvent implements Cancellable {

    private boolean cancelled;

    /**
     * Allocated once per event and starting at (0,0); the world vectors are separate objects from
     * the screen-space ones inherited from the base class.
     */
    protected Vector2 initialWorldPointer1 = new Vector2();
    protected Vector2 initialWorldPointer2 = new Vector2();

    protected Vector2 worldPointer1 = new Vector2();
    protected Vector2 worldPointer2 = new Vector2();

    public Vector2 getInitialWorldPointer1() {
        return initialWorldPointer1;
    }

    public Vector2 getInitialWorldPointer2() {
        return initialWorldPointer2;
    }

    public Vector2 getWorldPointer1() {
        return worldPointer1;
    }

    public Vector2 getWorldPointer2() {
        return worldPointer2;
    }


    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    @Override
    public void set(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        // The base set copies each argument's coordinates, so the caller's vectors are never kept.
        super.set(initialPointer1, initialPointer2, pointer1, pointer2);

        this.initialPointer1.set(initialPointer1);
        this.initialPointer2.set(initialPointer2);
        this.pointer1.set(pointer1);
        this.pointer2.set(pointer2);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void reset() {
        this.cancelled = false;
    }

    @Override
    public void murder() {
        setCancelled(true);
    }

    /**
     * Prints only the screen-space vectors, start pair first, then current pair, joined by " : ".
     */
    @Override
    public String toString() {
        return initialPointer1 + " : " + initialPointer2 + " : " + pointer1 + " : " + pointer2;
    }
}
