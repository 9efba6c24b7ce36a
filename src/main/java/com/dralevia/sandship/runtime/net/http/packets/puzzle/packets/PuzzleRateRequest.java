/*
 * Sends a rating for one puzzle, identified by puzzleID, together with like and isReverse flags.
 * It fires a PuzzleRatedEvent carrying the simplified puzzle data that comes back.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleRatedEvent;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PuzzleRateRequest extends PuzzleRequest<PuzzleRateRequest.PuzzleRateResponse>{

    private String puzzleID;
    private boolean like;
    /**
     * Lombok strips the is prefix from boolean fields, so this field's accessors are isReverse()
     * and setReverse(boolean), while like gets isLike() and setLike(boolean).
     */
    private boolean isReverse;

    public static class PuzzleRateResponse extends PuzzleRequestWithDataResponse<PuzzleSimplifiedData> {
        @Override
        public void onResponse(PuzzleResponseStatus status, PuzzleSimplifiedData data) {
            PuzzleRatedEvent event = SandshipRuntime.Events.obtainFreeEvent(PuzzleRatedEvent.class);
            event.set(data);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
