/*
 * Request with no fields of its own whose reply, unless the market does not exist, links each
 * purchased item to its market item and fires a MarketDataUpdateEvent with the flag true.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.MarketDataUpdateEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;

public class OwnMarketDataRequest extends MarketRequest<OwnMarketDataRequest.OwnMarketDataResponse> {
    public static class OwnMarketDataResponse extends MarketRequestWithDataResponse<MarketData> {
        @Override
        public void onResponse(MarketResponseStatus status, MarketData data) {
            // A missing market ends the handler early: the data is not touched and no event is
            // fired, so no listener is told.
            if(status == MarketResponseStatus.MARKET_NOT_EXISTS) {
                return;
            }
            MarketDataUpdateEvent event = SandshipRuntime.Events.obtainFreeEvent(MarketDataUpdateEvent.class);
            // link each purchased item back to the market item it belongs to
            data.getMarketItems().forEach(itemData -> {
                for (int i = 0; i < itemData.getPurchasedItems().size; i++) {
                    itemData.getPurchasedItems().get(i).setMarketItemData(itemData);
                }
            });
            event.set(data, true);
            SandshipRuntime.Events.fireEvent(event);
        }
    }

}
