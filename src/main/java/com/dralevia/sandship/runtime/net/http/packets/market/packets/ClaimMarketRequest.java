/*
 * Request with no fields of its own whose reply expects market data; the reply handler ignores
 * both status and data and fires no event.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;

public class ClaimMarketRequest extends MarketRequest<ClaimMarketRequest.ClaimMarketResponse> {
    public static class ClaimMarketResponse extends MarketRequestWithDataResponse<MarketData> {

        @Override
        public void onResponse(MarketResponseStatus status, MarketData data) {

        }
    }
}
