/*
 * Request for a page of markets matching a name, with start and end positions of the result
 * window; the reply fires a MarketSearchResultEvent holding the returned collection of market
 * data.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.AbstractMarketCollectionEvent;
import com.dralevia.sandship.runtime.events.market.MarketSearchResultEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;

@Getter
public class MarketSearchRequest extends MarketRequest<MarketSearchRequest.MarketSearchResponse> {


    private String nameToQuery;
    private int startPaginationWindow;
    private int endPaginationWindow;


    /**
     * Stores the query and both window bounds as given; nothing here checks that the name is
     * non-null or that start is below end.
     */
    public void set(String nameToQuery, int startPaginationWindow, int endPaginationWindow) {
        this.nameToQuery = nameToQuery;
        this.startPaginationWindow = startPaginationWindow;
        this.endPaginationWindow = endPaginationWindow;
    }

    public static class MarketSearchResponse extends MarketRequestWithDataResponse<MarketArrayContainer<MarketData>> {
        @Override
        public void onResponse(MarketResponseStatus status, MarketArrayContainer<MarketData> data) {
            // Unlike the item searches, this fires MarketSearchResultEvent, typed to market data
            // rather than item data.
            AbstractMarketCollectionEvent<MarketData> event = SandshipRuntime.Events.obtainFreeEvent(MarketSearchResultEvent.class);
            event.set(data);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
