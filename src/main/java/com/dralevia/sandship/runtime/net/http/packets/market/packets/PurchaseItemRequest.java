/*
 * Request naming a market item ID and an amount; on OK the reply fires MarketItemPurchasedEvent
 * with the purchased item data, and otherwise MarketItemPurchaseFailedEvent with the status.
 */
package com.dralevia.sandship.runtime.net.http.packets.market.packets;

import com.dralevia.sandship.runtime.SandshipRuntime;
import com.dralevia.sandship.runtime.events.market.MarketItemPurchaseFailedEvent;
import com.dralevia.sandship.runtime.events.market.MarketItemPurchasedEvent;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import lombok.Getter;

@Getter
public class PurchaseItemRequest extends MarketRequest<PurchaseItemRequest.PurchaseItemResponse> {

    private String marketItemID;
    private int amount;


    /**
     * Stores ID and amount as given; nothing here rejects zero or negative amounts.
     */
    public void set(String marketItemID, int amount) {
        this.marketItemID = marketItemID;
        this.amount = amount;
    }

    public static class PurchaseItemResponse extends MarketRequestWithDataResponse<PurchasedItemData> {
        @Override
        public void onResponse(MarketResponseStatus status, PurchasedItemData purchasedItemData) {
            // Only OK counts as success; any other status, such as
            // MARKET_ITEM_NOT_ENOUGH_COUNT_REMAINING, goes to the failure event, which carries the
            // status instead of the data.
            if (status == MarketResponseStatus.OK) {
                MarketItemPurchasedEvent event = SandshipRuntime.Events.obtainFreeEvent(MarketItemPurchasedEvent.class);
                event.set(purchasedItemData);
                SandshipRuntime.Events.fireEvent(event);
            } else {
                MarketItemPurchaseFailedEvent event = SandshipRuntime.Events.obtainFreeEvent(MarketItemPurchaseFailedEvent.class);
                event.set(status);
                SandshipRuntime.Events.fireEvent(event);
            }
        }
    }
}
