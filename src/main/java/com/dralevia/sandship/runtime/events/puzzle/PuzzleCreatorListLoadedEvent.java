/*
 * Keeps its own list of puzzle creator data. set fills it by copying from a source array, and
 * reset empties it.
 */
package com.dralevia.sandship.runtime.events.puzzle;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleCreatorListLoadedEvent extends Event {
    private Array<PuzzleRequest.PuzzleCreatorData> creatorList = new Array<>();

    public Array<PuzzleRequest.PuzzleCreatorData> getCreatorList() {
        return creatorList;
    }

    /**
     * Clears the list first, then copies the element references. Later changes to the source array
     * therefore don't reach this list. Passing getCreatorList() itself leaves the list empty,
     * because it is cleared before the copy.
     */
    public void set(Array<PuzzleRequest.PuzzleCreatorData> creatorList) {
        this.creatorList.clear();
        this.creatorList.addAll(creatorList);
    }

    @Override
    public void reset() {
        super.reset();
        creatorList.clear();
    }
}
