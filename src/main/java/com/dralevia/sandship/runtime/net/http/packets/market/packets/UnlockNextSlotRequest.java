/*
 * Declares a market request whose reply type is the nested UnlockNextSlotResponse. The request
 * adds no fields, so it carries only what MarketRequest defines.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;

public class UnlockNextSlotRequest extends MarketRequest<UnlockNextSlotRequest.UnlockNextSlotResponse>{

    public static class UnlockNextSlotResponse extends MarketResponse {

        @Override
        public void onResponse(MarketResponseStatus status) {

        }
    }
}
