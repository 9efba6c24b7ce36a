/*
 * Event carrying the purchased item's data after a successful market purchase, stored by set and
 * read through getPurchaseItemData.
 */
package com.dralevia.sandship.runtime.events.market;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;

public class MarketItemPurchasedEvent extends Event {

    private MarketRequest.PurchasedItemData purchaseItemData;

    public MarketRequest.PurchasedItemData getPurchaseItemData () {
        return purchaseItemData;
    }

    public void set (MarketRequest.PurchasedItemData purchaseItemData) {
        this.purchaseItemData = purchaseItemData;
    }

    /**
     * Nulls the purchase data, so getPurchaseItemData returns null until set runs again.
     */
    @Override
    public void reset () {
        purchaseItemData = null;
    }
}
