/*
 * Carries paging data for a trending puzzle request and turns the reply's puzzle summaries into a
 * PuzzleTrendingDataUpdateEvent. Callers set the PagingData before sending. The nested response
 * class publishes the data through SandshipRuntime.Events.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleTrendingDataUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.data.PagingData;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;

public class PuzzleTrendingRequest extends PuzzleRequest<PuzzleTrendingRequest.PuzzleTrendingResponse> {

    private PagingData pagingData;
    public PagingData getPagingData() {
        return pagingData;
    }

    public void setPagingData(PagingData pagingData) {
        this.pagingData = pagingData;
    }

    public static class PuzzleTrendingResponse extends PuzzleRequestWithDataResponse<PuzzleSimplifiedDataContainer> {
        @Override
        public void onResponse(PuzzleResponseStatus status, PuzzleSimplifiedDataContainer data) {
            PuzzleTrendingDataUpdateEvent event = SandshipRuntime.Events
                    .obtainFreeEvent(PuzzleTrendingDataUpdateEvent.class);
            event.setUpdatedData(data.getData());
            SandshipRuntime.Events.fireEvent(event);

        }
    }
}
