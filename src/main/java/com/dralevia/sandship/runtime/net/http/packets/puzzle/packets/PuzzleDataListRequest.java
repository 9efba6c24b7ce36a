/*
 * Handles a puzzle data list response by copying the returned array into a pooled update event and
 * firing it through the runtime event system.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleDataUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleDataListRequest extends PuzzleRequest {

    public static class PuzzleDataListResponse extends  PuzzleRequestWithDataResponse<PuzzleArrayContainer> {

        @Override
        public void onResponse(PuzzleResponseStatus status, PuzzleArrayContainer container) {
            // Takes the event from the runtime's free-event pool rather than building a new one,
            // and fills it before firing so listeners see the data; the status argument is not
            // read.
            PuzzleDataUpdateEvent puzzleDataUpdateEvent = SandshipRuntime.Events.obtainFreeEvent(PuzzleDataUpdateEvent.class);
            puzzleDataUpdateEvent.setUpdatedData(container.getData());
            SandshipRuntime.Events.fireEvent(puzzleDataUpdateEvent);
        }
    }

}
