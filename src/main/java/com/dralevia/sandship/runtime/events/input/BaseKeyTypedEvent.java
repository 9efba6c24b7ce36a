/*
 * Key-typed event holding one typed char and a cancelled flag; both murder and setCancelled(true)
 * cancel it, and reset clears only the flag, so keyChar keeps its last value.
 */
package com.dralevia.sandship.runtime.events.input;

import com.dralevia.sandship.runtime.events.Cancellable;
import com.dralevia.sandship.runtime.events.Event;

public class BaseKeyTypedEvent extends Event implements Cancellable {

    private boolean cancelled;

    protected char keyChar;

    public char getKeyChar() {
        return keyChar;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void set(char keyChar) {
        this.keyChar = keyChar;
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
     * Concatenating a char with an empty string gives a one-character string, e.g. 'a' becomes
     * "a".
     */
    @Override
    public String toString() {
        return keyChar + "";
    }
}
