/*
 * Holds the puzzle search criteria for an HTTP request and turns the server's puzzle summary reply
 * into an AllPuzzleSearchResultUpdateEvent. Callers set the criteria before the request goes out.
 * When the reply arrives, the nested response class fills and fires the event through
 * SandshipRuntime.Events.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.puzzle.AllPuzzleSearchResultUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleSearchRequest extends PuzzleRequest<PuzzleSearchRequest.PuzzleSearchResponse> {


    private static final int PAGE_SIZE = 10;

    private PuzzleSearchCriteria puzzleSearchCriteria;
    public PuzzleSearchCriteria getPuzzleSearchCriteria() {
        return puzzleSearchCriteria;
    }

    public void setPuzzleSearchCriteria(PuzzleSearchCriteria puzzleSearchCriteria) {
        this.puzzleSearchCriteria = puzzleSearchCriteria;
    }

    public static class PuzzleSearchResponse extends PuzzleRequestWithDataResponse<PuzzleSimplifiedDataContainer> {

        @Override
        public void onResponse(PuzzleResponseStatus status, PuzzleSimplifiedDataContainer data) {
            AllPuzzleSearchResultUpdateEvent event = SandshipRuntime.Events.obtainFreeEvent(AllPuzzleSearchResultUpdateEvent.class);
            event.setUpdatedData(data.getData());

            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
