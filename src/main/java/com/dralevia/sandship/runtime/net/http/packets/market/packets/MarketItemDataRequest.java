/*
 * Request naming a market item by ID, set through the Lombok setter on that field alone; the reply
 * is typed to item data and its handler fires no event.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;
import lombok.Setter;

@Getter
public class MarketItemDataRequest extends MarketRequest<MarketItemDataRequest.MarketItemDataResponse> {
    @Setter
    private String marketItemDataID;

    public static class MarketItemDataResponse extends MarketRequestWithDataResponse<MarketItemData> {
        @Override
        public void onResponse(MarketResponseStatus status, MarketItemData data) {

        }
    }
}
