/*
 * Event that carries an updated list of simplified puzzle data from a search result.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleSearchResultUpdateEvent extends Event {

    private Array<PuzzleRequest.PuzzleSimplifiedData> updatedData;

    public PuzzleSearchResultUpdateEvent() {
        // Starts with an empty array, so listeners get an empty list rather than null unless the
        // setter is given null.
        this.updatedData = new Array<>();
    }

    public Array<PuzzleRequest.PuzzleSimplifiedData> getUpdatedData() {
        return updatedData;
    }

    public void setUpdatedData(Array<PuzzleRequest.PuzzleSimplifiedData> updatedData) {
        this.updatedData = updatedData;
    }

}
