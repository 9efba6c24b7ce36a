/*
 * Pairs a market request that carries one MarketItemData with a reply type that passes the
 * returned item data to listeners as a MarketItemDataUpdateEvent on the runtime event bus. Callers
 * fill the request through set before it goes out. The reply forwards its data whatever the status
 * is.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.MarketItemDataUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;

public class UpdateMarketItemRequest extends MarketRequest<UpdateMarketItemRequest.UpdateMarketItemResponse> {

    private MarketItemData marketItemData;

    public MarketItemData getMarketItemData() {
        return marketItemData;
    }

    /**
     * Stores the reference as given, so later changes the caller makes to that object show up in
     * the request.
     */
    public void set(MarketItemData marketItemData) {
        this.marketItemData = marketItemData;
    }

    public static class UpdateMarketItemResponse extends MarketRequestWithDataResponse<MarketItemData> {
        @Override
        public void onResponse(MarketResponseStatus status, MarketItemData data) {
            // The event comes from SandshipRuntime.Events rather than a constructor, and it is
            // filled with set before fireEvent, so listeners receive the returned data.
            MarketItemDataUpdateEvent marketItemDataUpdateEvent = SandshipRuntime.Events.obtainFreeEvent(MarketItemDataUpdateEvent.class);
            marketItemDataUpdateEvent.set(data);
            SandshipRuntime.Events.fireEvent(marketItemDataUpdateEvent);
        }
    }
}
