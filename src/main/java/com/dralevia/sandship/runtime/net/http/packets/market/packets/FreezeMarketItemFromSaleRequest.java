/*
 * Request naming a market item by ID, paired with a reply that passes the returned item data to a
 * MarketItemDataUpdateEvent and fires it, so listeners see the item's new state.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.MarketItemDataUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;

@Getter
public class FreezeMarketItemFromSaleRequest extends MarketRequest<FreezeMarketItemFromSaleRequest.FreezeMarketItemFromSaleResponse> {
    private String marketItemId;

    /**
     * Stores the ID of the item to send; calling it again replaces the previous ID.
     */
    public void set(String marketItemId) {
        this.marketItemId = marketItemId;
    }

    public static class FreezeMarketItemFromSaleResponse extends MarketRequestWithDataResponse<MarketItemData> {

        @Override
        public void onResponse(MarketResponseStatus status, MarketItemData data) {
            MarketItemDataUpdateEvent event = SandshipRuntime.Events.obtainFreeEvent(MarketItemDataUpdateEvent.class);
            event.set(data);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
