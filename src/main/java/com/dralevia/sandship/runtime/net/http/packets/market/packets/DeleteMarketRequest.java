/*
 * Request with no fields of its own whose reply carries only a status, so it extends
 * MarketResponse directly rather than the data-bearing variant.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.MarketDeletedEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;

public class DeleteMarketRequest extends MarketRequest<DeleteMarketRequest.DeleteMarketResponse> {
    public static class DeleteMarketResponse extends MarketResponse {

        @Override
        public void onResponse(MarketResponseStatus status) {
            // The event is fired with nothing set on it, so listeners learn only that the delete
            // reply arrived, whatever its status.
            MarketDeletedEvent event = SandshipRuntime.Events.obtainFreeEvent(MarketDeletedEvent.class);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
