/*
 * Base class for puzzle replies sent as POST. It stores a PuzzleResponseStatus and leaves handling
 * of that status to subclasses through the abstract onResponse.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle;

import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.packets.PuzzleResponseStatus;

public abstract class PuzzleResponse extends HttpPacket {

    /**
     * Starts as OK, the only status defined, so getStatus returns OK until setStatus changes it.
     */
    private PuzzleResponseStatus status = PuzzleResponseStatus.OK;

    public abstract void onResponse(PuzzleResponseStatus status);

    public PuzzleResponseStatus getStatus() {
        return status;
    }

    public void setStatus(PuzzleResponseStatus status) {
        this.status = status;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
