/*
 * Collection event whose container holds MarketItemData entries from an item search.
 */
package com.dralevia.sandship.runtime.events.market;

import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;

public class MarketSearchItemResultEvent extends AbstractMarketCollectionEvent<MarketRequest.MarketItemData> {

}
