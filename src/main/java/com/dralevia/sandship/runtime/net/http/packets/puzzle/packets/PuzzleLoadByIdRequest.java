/*
 * Requests one puzzle by its identifier and forwards the returned PuzzleData, unchanged, in a
 * PuzzleDataLoadedEvent. Lombok generates the getter and setter for puzzleID.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.puzzle.PuzzleDataLoadedEvent;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleRequest;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PuzzleLoadByIdRequest extends PuzzleRequest<PuzzleLoadByIdRequest.PuzzleLoadByIdResponse>{
    /**
     * Set through the generated setter before sending. Nothing in this class checks it for null or
     * empty.
     */
    private String puzzleID;

    public static class PuzzleLoadByIdResponse extends PuzzleRequestWithDataResponse<PuzzleData>{

        @Override
        public void onResponse(PuzzleResponseStatus status, PuzzleData data) {
            PuzzleDataLoadedEvent event = SandshipRuntime.Events.obtainFreeEvent(PuzzleDataLoadedEvent.class);
            event.set(data);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
