/*
 * Sends a paged puzzle search and passes the returned simplified puzzle data to listeners in a
 * MyPuzzleSearchResultUpdateEvent. Lombok @Data supplies the accessors for the paging field.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.puzzle.MyPuzzleSearchResultUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import lombok.Data;

@Data
public class PuzzleOwnPuzzlesSearchRequest extends PuzzleRequest<PuzzleOwnPuzzlesSearchRequest.PuzzleOwnSearchResponse>{

    private PagingData pagingData;

    public static class PuzzleOwnSearchResponse extends PuzzleRequestWithDataResponse<PuzzleSimplifiedDataContainer>{

        @Override
        public void onResponse(PuzzleResponseStatus status, PuzzleSimplifiedDataContainer data) {
            // The status is not read. The event receives the container's inner data, not the
            // container.
            MyPuzzleSearchResultUpdateEvent event = SandshipRuntime.Events.obtainFreeEvent(MyPuzzleSearchResultUpdateEvent.class);
            event.setUpdatedData(data.getData());
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
