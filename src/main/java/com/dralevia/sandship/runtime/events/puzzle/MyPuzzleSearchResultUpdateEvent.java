/*
 * Carries a list of simplified puzzle data for an update of the player's own search results. Until
 * a setter is called, it holds its own empty array.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class MyPuzzleSearchResultUpdateEvent extends Event {
    private Array<PuzzleRequest.PuzzleSimplifiedData> updatedData = new Array<>();

    public Array<PuzzleRequest.PuzzleSimplifiedData> getUpdatedData() {
        return updatedData;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * this event.
     */
    public void setUpdatedData(Array<PuzzleRequest.PuzzleSimplifiedData> updatedData) {
        this.updatedData = updatedData;
    }
}
