/*
 * Keeps a list of navigation entries and an index to the current one, giving back, forward and
 * home moves over it. Before the first set or go, the index is -1, so current() fails.
 */
package com.dralevia.sandship.game.ui.utils;

import com.badlogic.gdx.utils.Array;

public class NavigationHistory<T> {
    private Array<T> history;

    private int historyIndex;

    public NavigationHistory() {
        history = new Array<>();
        historyIndex = -1;
    }

    public void set(T navEvent) {
        historyIndex = - 1;
        history.clear();
        history.add(navEvent);
        historyIndex++;
    }

    public void home() {
        // Moves to the first entry without removing the later ones, so forward still works
        // afterwards.
        historyIndex = 0;
    }

    public void back() {
        if (historyIndex > 0) {
            historyIndex--;
        }
    }

    public void forward() {
        if (historyIndex < history.size - 1) {
            historyIndex++;
        }
    }

    public void go(T navEvent) {
        // drop forward entries so the new entry becomes the current one
        history.truncate(Math.max(historyIndex + 1, 0));
        // For example, entries A, B, C at index 0 become A, D at index 1.
        history.add(navEvent);
        historyIndex++;
    }

    public T current() {
        return history.get(historyIndex);
    }

    public boolean isEmpty() {
        return history.isEmpty();
    }

    public boolean isHome() {
        return historyIndex == 0;
    }

    public boolean hasBack() {
        return historyIndex > 0;
    }

    public boolean hasForward() {
        return historyIndex < history.size - 1;
    }
}
