/*
 * Event carrying the response status of a failed market item purchase, assigned by set.
 */
package com.dralevia.sandship.runtime.events.market;

import com.dralevia.sandship.runtime.events.Event;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;

public class MarketItemPurchaseFailedEvent extends Event {

    private MarketResponseStatus responseStatus;

    public MarketResponseStatus getResponseStatus () {
        return responseStatus;
    }

    public void set (MarketResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * Clears the status, so readers after reset see null rather than the last failure.
     */
    @Override
    public void reset () {
        responseStatus = null;
    }
}
