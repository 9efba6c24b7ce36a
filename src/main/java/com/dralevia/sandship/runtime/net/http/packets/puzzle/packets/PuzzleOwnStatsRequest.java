/*
 * Requests creator statistics and publishes the returned PuzzleCreatorStats object in a
 * MyPuzzleStatsUpdateEvent. The request declares no fields, so Lombok @Data contributes only
 * equals, hashCode and toString over no own state.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.puzzle.MyPuzzleStatsUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import lombok.Data;

@Data
public class PuzzleOwnStatsRequest extends PuzzleRequest<PuzzleOwnStatsRequest.PuzzleOwnStatsResponse>{

    public static class PuzzleOwnStatsResponse extends PuzzleRequestWithDataResponse<PuzzleCreatorStats> {
        @Override
        public void onResponse(PuzzleResponseStatus status, PuzzleCreatorStats data) {
            // The stats object is handed on as is, and the status is ignored.
            MyPuzzleStatsUpdateEvent event = SandshipRuntime.Events.obtainFreeEvent(MyPuzzleStatsUpdateEvent.class);
            event.setStats(data);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
