/*
 * Base class for puzzle replies that carry a typed payload. Subclasses implement the two-argument
 * onResponse. The inherited one-argument form throws a GdxRuntimeException, so calling it fails at
 * once.
 */
package com.dralevia.sandship.runtime.net.http.packets.puzzle.packets;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;
import com.dralevia.sandship.runtime.net.http.packets.puzzle.PuzzleResponse;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
@Data
public abstract class PuzzleRequestWithDataResponse<T extends DataPacketObject> extends PuzzleResponse {

    /**
     * The payload, read through the Lombok-generated getData.
     */
    private T data;

    public abstract void onResponse(PuzzleResponseStatus status, T data);

    @Override
    public void onResponse(PuzzleResponseStatus status) {
        // Always throws.
        throw new GdxRuntimeException("Not supported, use onResponse(T responseData)");
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

}
