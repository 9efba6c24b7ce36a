/*
 * Collection event whose container holds MarketData entries from a market search.
 */
package com.dralevia.sandship.runtime.events.market;

import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;

public class MarketSearchResultEvent extends AbstractMarketCollectionEvent<MarketRequest.MarketData> {

}
