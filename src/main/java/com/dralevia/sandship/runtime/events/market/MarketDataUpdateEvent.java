/*
 * Event carrying updated market data and an own flag, both assigned together by set.
 */
package com.dralevia.sandship.runtime.events.market;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;

public class MarketDataUpdateEvent extends Event {

    private MarketRequest.MarketData marketData;
    private boolean own;

    public MarketRequest.MarketData getMarketData () {
        return marketData;
    }

    public boolean isOwn () {
        return own;
    }

    public void set (MarketRequest.MarketData marketData, boolean own) {
        this.marketData = marketData;
        this.own = own;
    }

    /**
     * Clears only marketData; own keeps its last value until the next set overwrites it.
     */
    @Override
    public void reset () {
        marketData = null;
    }
}
