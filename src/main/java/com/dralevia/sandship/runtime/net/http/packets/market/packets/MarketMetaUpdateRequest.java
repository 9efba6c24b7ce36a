/*
 * Request carrying updated meta for a market; its reply holds only a status and its handler fires
 * no event.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;

@Getter
public class MarketMetaUpdateRequest extends MarketRequest<MarketMetaUpdateRequest.MarketMetaUpdateResponse> {


    private MarketMeta marketMetaToUpdate;


    /**
     * Keeps the meta by reference, so edits made to it afterwards are seen by this request.
     */
    public void set(MarketMeta marketMetaToUpdate) {
        this.marketMetaToUpdate = marketMetaToUpdate;
    }

    public static class MarketMetaUpdateResponse extends MarketResponse {


        @Override
        public void onResponse(MarketResponseStatus status) {

        }
    }
}
