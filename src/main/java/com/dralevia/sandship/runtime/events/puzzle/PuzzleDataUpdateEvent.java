/*
 * Carries a list of full puzzle data for an update. Until a setter is called, it holds its own
 * empty array.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleDataUpdateEvent extends Event {
    private Array<PuzzleRequest.PuzzleData> updatedData = new Array<>();

    public Array<PuzzleRequest.PuzzleData> getUpdatedData() {
        return updatedData;
    }

    /**
     * Stores the caller's array reference rather than a copy, so later changes to that array are
     * visible here.
     */
    public void setUpdatedData(Array<PuzzleRequest.PuzzleData> updatedData) {
        this.updatedData = updatedData;
    }
}
