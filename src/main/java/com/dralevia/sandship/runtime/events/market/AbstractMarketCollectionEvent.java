/*
 * Generic base for events carrying a container of market packet objects of type U; each subclass
 * only fixes U.
 */
package com.dralevia.sandship.runtime.events.market;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;

public abstract class AbstractMarketCollectionEvent<U extends MarketRequest.MarketDataPacketObject> extends Event {

    private MarketRequest.MarketArrayContainer<U> collectionData;

    public MarketRequest.MarketArrayContainer<U> getCollectionData () {
        return collectionData;
    }

    public void set (MarketRequest.MarketArrayContainer<U> collectionData) {
        this.collectionData = collectionData;
    }

    /**
     * Sets the container to null, so getCollectionData returns null until set is called again.
     */
    @Override
    public void reset () {
        collectionData = null;
    }
}
