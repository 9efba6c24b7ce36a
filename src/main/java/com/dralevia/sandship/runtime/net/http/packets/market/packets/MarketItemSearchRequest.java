/*
 * Request for a page of market items matching a raw name text and a list of component IDs, with
 * start and end positions of the result window; the reply fires a MarketSearchItemResultEvent
 * holding the returned collection.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.market.AbstractMarketCollectionEvent;
import com.dralevia.sandship.runtime.events.market.MarketSearchItemResultEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;

@Getter
public class MarketItemSearchRequest extends MarketRequest<MarketItemSearchRequest.MarketItemSearchResponse> {


    private String rawNameToQuery;
    private Array<ComponentID> matchedComponentIDs;
    private int startPaginationWindow;
    private int endPaginationWindow;


    /**
     * Stores all four values at once; the array is kept by reference, so changes the caller makes
     * to it afterwards are seen by this request.
     */
    public void set(String rawNameToQuery, Array<ComponentID> matchedComponentIDs, int startPaginationWindow, int endPaginationWindow) {
        this.rawNameToQuery = rawNameToQuery;
        this.matchedComponentIDs = matchedComponentIDs;
        this.startPaginationWindow = startPaginationWindow;
        this.endPaginationWindow = endPaginationWindow;
    }

    public static class MarketItemSearchResponse extends MarketRequestWithDataResponse<MarketArrayContainer<MarketItemData>> {
        @Override
        public void onResponse(MarketResponseStatus status, MarketArrayContainer<MarketItemData> data) {
            // Same event class as the latest-items search, so listeners receive both kinds of item
            // result through one type.
            AbstractMarketCollectionEvent<MarketItemData> event = SandshipRuntime.Events.obtainFreeEvent(MarketSearchItemResultEvent.class);
            event.set(data);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
