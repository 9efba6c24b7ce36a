/*
 * Declares operations on the player's own market and on other markets: creating, updating,
 * claiming and deleting a market, managing items by slot ID, searching, purchasing and claiming
 * items, and starting or stopping a fetch scheduler. Item and market data use MarketRequest types.
 */
package com.dralevia.sandship.game.controllers;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;

public interface IMarketController {
    void requestOwnMarketData();

    void claimMarket();

    void deleteMarket();

    void createMarket(MarketRequest.MarketMeta marketMeta);

    void updateShopMeta(MarketRequest.MarketMeta marketMeta);

    boolean hasItemInSlot(int slotID);

    void addItemInSlot(MarketRequest.MarketItemData itemData);

    void updateItemInSlot(MarketRequest.MarketItemData itemData);

    void removeItemInSlot(int slotID);

    boolean canUnlockNextSlot();

    void unlockNextSlot();

    /**
     * Besides the query and the from and to ints that the other searches also take, this one takes
     * an Array of ComponentIDs from the caller.
     */
    void searchForItems(String query, Array<ComponentID> matchedComponentIDs, int from, int to);

    void purchaseItem(MarketRequest.MarketItemData data, int quantity);


    void searchLatestItems(int from, int to);

    void searchForMarket(String text, int from, int to);

    void startEditItem(MarketRequest.MarketItemData data);

    void requestOtherMarketDataWithID(String id);


    void claimItem(MarketRequest.PurchasedItemData purchasedItemData);


    void startMarketFetchScheduler();

    void stopMarketFetchScheduler();
}
