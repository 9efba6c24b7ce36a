/*
 * Request naming one purchased item by ID, paired with a reply typed to market item data whose
 * handler fires no event.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;

@Getter
public class ClaimPurchasedItemRequest extends MarketRequest<ClaimPurchasedItemRequest.ClaimPurchasedItemResponse> {
    private String purchasedItemID;


    /**
     * Stores the ID to send; Lombok adds only a getter here, so this is the one way to set it.
     */
    public void set(String purchasedItemID) {
        this.purchasedItemID = purchasedItemID;
    }

    public static class ClaimPurchasedItemResponse extends MarketRequestWithDataResponse<MarketItemData> {

        @Override
        public void onResponse(MarketResponseStatus status, MarketItemData data) {

        }
    }
}
