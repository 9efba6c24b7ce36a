/*
 * Outcomes a market reply can report; OK is the default status.
 */
package com.dralevia.sandship.runtime.net.http.packets.market;

public enum MarketResponseStatus {
    OK,
    MARKET_NOT_EXISTS,
    MARKET_ITEM_NOT_ENOUGH_COUNT_REMAINING
}
