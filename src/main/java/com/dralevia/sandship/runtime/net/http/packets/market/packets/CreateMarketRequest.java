/*
 * Request carrying the meta for a new market; its reply turns the returned market data into a
 * MarketDataUpdateEvent and fires it.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.MarketDataUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;

@Getter
public class CreateMarketRequest extends MarketRequest<CreateMarketRequest.CreateMarketResponse> {
    private MarketMeta marketMeta;

    public void set(MarketMeta marketMeta) {
        this.marketMeta = marketMeta;
    }

    public static class CreateMarketResponse extends MarketRequestWithDataResponse<MarketData> {

        @Override
        public void onResponse(MarketResponseStatus status, MarketData data) {
            MarketDataUpdateEvent event = SandshipRuntime.Events.obtainFreeEvent(MarketDataUpdateEvent.class);
            // Passes true, as the own-market reply does, whereas the reply to a lookup by ID
            // passes false.
            event.set(data, true);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
