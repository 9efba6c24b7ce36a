/*
 * Request that looks up a market by ID; the reply links each purchased item to the market item it
 * came from, then fires a MarketDataUpdateEvent with the flag set to false.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.MarketDataUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;

@Getter
public class MarketDataRequest extends MarketRequest<MarketDataRequest.MarketDataResponse> {

    private String marketID;

    public void set(String marketID) {
        this.marketID = marketID;
    }

    public static class MarketDataResponse extends MarketRequestWithDataResponse<MarketData> {
        @Override
        public void onResponse(MarketResponseStatus status, MarketData data) {
            // The event is obtained before the linking loop but only filled after it, so listeners
            // see data whose purchased items already point back to their market item.
            MarketDataUpdateEvent event = SandshipRuntime.Events.obtainFreeEvent(MarketDataUpdateEvent.class);
            // link each purchased item back to the market item it belongs to
            data.getMarketItems().forEach(itemData -> {
                for (int i = 0; i < itemData.getPurchasedItems().size; i++) {
                    itemData.getPurchasedItems().get(i).setMarketItemData(itemData);
                }
            });
            event.set(data, false);
            SandshipRuntime.Events.fireEvent(event);
        }
    }
}
