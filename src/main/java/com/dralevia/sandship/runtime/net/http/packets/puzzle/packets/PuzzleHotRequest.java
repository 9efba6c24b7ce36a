/*
 * Asks for a page of hot puzzles and passes the returned simplified puzzle data to listeners as a
 * PuzzleHotDataUpdateEvent. Lombok generates the accessors for its PagingData field.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleHotDataUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PuzzleHotRequest extends PuzzleRequest<PuzzleHotRequest.PuzzleHotResponse>{

    /**
     * Selects the page. Nothing in this class sets it, so callers supply it through the generated
     * setter before sending.
     */
    private PagingData pagingData;

    public static class PuzzleHotResponse extends PuzzleRequestWithDataResponse<PuzzleSimplifiedDataContainer>{

        @Override
        public void onResponse(PuzzleResponseStatus status, PuzzleSimplifiedDataContainer data) {
            // Only the container's inner data goes into the event, and the status is ignored.
            PuzzleHotDataUpdateEvent event = SandshipRuntime.Events.obtainFreeEvent(PuzzleHotDataUpdateEvent.class);
            event.setUpdatedData(data.getData());
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
