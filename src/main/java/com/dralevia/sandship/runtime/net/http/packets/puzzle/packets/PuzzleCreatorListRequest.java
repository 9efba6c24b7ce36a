/*
 * Requests the list of puzzle creators. Its reply takes the returned PuzzleCreatorArrayContainer
 * and publishes the container's inner data in a PuzzleCreatorListLoadedEvent. The request has no
 * fields of its own.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleCreatorListLoadedEvent;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleCreatorListRequest extends PuzzleRequest<PuzzleCreatorListRequest.PuzzleCreatorListResponse>{

    public static class PuzzleCreatorListResponse extends PuzzleRequestWithDataResponse<PuzzleCreatorArrayContainer>{
        @Override
        public void onResponse(PuzzleResponseStatus status, PuzzleCreatorArrayContainer data) {
            PuzzleCreatorListLoadedEvent event = SandshipRuntime.Events.obtainFreeEvent(PuzzleCreatorListLoadedEvent.class);
            // Listeners get the container's inner data rather than the container. The status
            // argument is not read.
            event.set(data.getData());
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
