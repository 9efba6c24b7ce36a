/*
 * Base for market replies that carry a typed payload besides the status; callers must use the
 * two-argument callback, since the one-argument one always throws.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.badlogic.gdx.utils.GdxRuntimeException;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Data;

@Data
public abstract class MarketRequestWithDataResponse<T extends MarketRequest.MarketDataPacketObject> extends MarketResponse {
    /**
     * Payload from the reply, bounded to MarketRequest's packet object type; Lombok supplies its
     * accessors.
     */
    private T data;

    @Override
    public void onResponse(MarketResponseStatus status) {
        throw new GdxRuntimeException("Not supported, use onResponse(T responseData)");
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    public abstract void onResponse(MarketResponseStatus status, T data);
}
