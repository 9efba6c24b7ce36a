/*
 * Request for a page of market items given only start and end positions of a window, with no query
 * terms; the reply fires a MarketSearchItemResultEvent holding the returned collection.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.AbstractMarketCollectionEvent;
import com.dralevia.sandship.runtime.events.market.MarketSearchItemResultEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;

@Getter
public class MarketItemSearchLatestRequest extends MarketRequest<MarketItemSearchLatestRequest.MarketItemSearchLatestResponse> {


    private int startPaginationWindow;
    private int endPaginationWindow;


    /**
     * Stores both window bounds as given; nothing here checks that start is below end or that
     * either is non-negative.
     */
    public void set(int startPaginationWindow, int endPaginationWindow) {

        this.startPaginationWindow = startPaginationWindow;
        this.endPaginationWindow = endPaginationWindow;
    }


    public static class MarketItemSearchLatestResponse extends MarketRequestWithDataResponse<MarketArrayContainer<MarketItemData>> {
        @Override
        public void onResponse(MarketResponseStatus status, MarketArrayContainer<MarketItemData> data) {
            // The event is held through the generic AbstractMarketCollectionEvent type; the
            // name-based item search fires this same event class, so both item searches reach
            // listeners through one type.
            AbstractMarketCollectionEvent<MarketItemData> event = SandshipRuntime.Events.obtainFreeEvent(MarketSearchItemResultEvent.class);
            event.set(data);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
