/*
 * Event carrying the item data of a market item being added, stored by set and read through
 * getMarketItemData.
 */
package com.dralevia.sandship.runtime.events.market;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;

public class MarketItemAddEvent extends Event {

    private MarketRequest.MarketItemData marketItemData;

    public MarketRequest.MarketItemData getMarketItemData () {
        return marketItemData;
    }

    public void set (MarketRequest.MarketItemData marketItemData) {
        this.marketItemData = marketItemData;
    }

    /**
     * Nulls the item data, so getMarketItemData returns null until set runs again.
     */
    @Override
    public void reset () {
        marketItemData = null;
    }
}
