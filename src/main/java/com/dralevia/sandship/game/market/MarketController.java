/*
 * Sends market operations to a server-side market through a request dispatcher and routes each
 * reply back to the callback carried by its response object. Every operation follows one pattern:
 * obtain a request of the matching class from the dispatcher, fill it with the caller's arguments,
 * and dispatch it. `onGenericPacketResponseReceived` is the return path. It passes status, plus
 * data when the response carries any, to the response's own `onResponse`. Own market data is
 * cached from `MarketDataUpdateEvent`s flagged as own. The first such event starts a libGDX
 * `Timer` task that re-requests own data every 60 seconds. `setDispatcher` must run before any
 * request method, because each of them dereferences `dispatcher`.
 */
package com.dralevia.sandship.game.market;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.dralevia.sandship.game.controllers.IMarketController;
import com.dralevia.sandship.game.screens.GameScreen;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.events.EventHandler;
import com.dralevia.sandship.runtime.events.EventListener;
import com.dralevia.sandship.runtime.events.market.MarketDataUpdateEvent;
import com.dralevia.sandship.runtime.events.player.PlayerDataSyncEvent;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketData;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketItemData;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketMeta;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.PurchasedItemData;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.AddMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimPurchasedItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.CreateMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.FreezeMarketItemFromSaleRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchLatestRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketMetaUpdateRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.OwnMarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.PurchaseItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UnlockNextSlotRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UpdateMarketItemRequest;

public class MarketController implements IMarketController, EventListener {

    /**
     * Seconds, as libGDX `Timer` measures delay and interval. It is used for both, so the first
     * refresh comes 60 seconds after scheduling and then every 60 seconds.
     */
    private static final float INTERVAL_TIME = 60f;

    private static Logger logger = LoggerFactory.getLogger(MarketController.class);

    /**
     * Null until `setDispatcher` is called. Every request method uses it without a check.
     */
    MarketRequestDispatcher dispatcher;

    /**
     * Null until the first own `MarketDataUpdateEvent` arrives. `canUnlockNextSlot` reads it
     * directly, so that event must come first.
     */
    private MarketData ownMarketData;

    /**
     * One shared task instance, so `isScheduled` can tell whether the refresh loop is already
     * running. Each run issues the same own-data request as the first sync.
     */
    Task updateTask = new Task() {
        @Override
        public void run () {
            requestOwnMarketData();
        }
    };

    public void setDispatcher (MarketRequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @EventHandler(filter = GameScreen.FirstPlayerDataSyncEvent.class)
    public void onFirstPlayerSync (PlayerDataSyncEvent event) {
        logger.info("Starting first market request");
        requestOwnMarketData();
    }

    @EventHandler
    public void onOwnMarketUpdate (MarketDataUpdateEvent event) {

        // Only own-market updates replace the cache. Updates for other players' markets pass
        // through without touching it.
        if (event.isOwn()) {
            ownMarketData = event.getMarketData();
        }

        // The `isScheduled` guard lets only the first own update start the loop, so later updates
        // do not schedule the shared task again. After `stopMarketFetchScheduler`, the next own
        // update starts it once more.
        if (event.isOwn() && !updateTask.isScheduled()) {
            startMarketFetchScheduler();
        }

    }

    @Override
    public void startMarketFetchScheduler () {
        logger.info("Starting market update scheduler");
        // The first run comes after one interval, not immediately, because `onFirstPlayerSync` has
        // already made the first request.
        Timer.instance().scheduleTask(updateTask, INTERVAL_TIME, INTERVAL_TIME);
    }

    @Override
    public void stopMarketFetchScheduler () {
        logger.info("Starting market update scheduler");
        // Cancelling clears the task's scheduled state, which allows `onOwnMarketUpdate` to
        // reschedule it later.
        updateTask.cancel();
    }

    @Override
    public void requestOwnMarketData () {
        OwnMarketDataRequest request = dispatcher.obtainDispatchRequest(OwnMarketDataRequest.class);
        dispatcher.dispatch(request);
    }

    @Override
    public void requestOtherMarketDataWithID (String id) {
        MarketDataRequest request = dispatcher.obtainDispatchRequest(MarketDataRequest.class);
        request.set(id);
        dispatcher.dispatch(request);
    }

    @Override
    public void createMarket (MarketMeta meta) {
        CreateMarketRequest request = dispatcher.obtainDispatchRequest(CreateMarketRequest.class);
        request.set(meta);

        dispatcher.dispatch(request);
    }

    @Override
    public void deleteMarket () {
        // The refresh loop is halted before the delete request goes out, so the timer does not
        // keep asking for the market being removed.
        stopMarketFetchScheduler();
        DeleteMarketRequest request = dispatcher.obtainDispatchRequest(DeleteMarketRequest.class);
        dispatcher.dispatch(request);
    }

    @Override
    public boolean canUnlockNextSlot () {
        // Compares unlocked slots with the cap from the cached data. For example, 5 activated with
        // a cap of 20 gives true, and 20 of 20 gives false.
        return ownMarketData.getActivatedSlotCount() < ownMarketData.getSlotCap();
    }

    @Override
    public void unlockNextSlot () {
        UnlockNextSlotRequest request = dispatcher.obtainDispatchRequest(UnlockNextSlotRequest.class);
        dispatcher.dispatch(request);
    }

    @Override
    public void updateShopMeta (MarketMeta meta) {
        MarketMetaUpdateRequest request = dispatcher.obtainDispatchRequest(MarketMetaUpdateRequest.class);
        request.set(meta);

        dispatcher.dispatch(request);
    }

    @Override
    public void addItemInSlot (MarketItemData marketItemData) {
        AddMarketItemRequest request = dispatcher.obtainDispatchRequest(AddMarketItemRequest.class);
        request.set(marketItemData);

        dispatcher.dispatch(request);
    }

    @Override
    public void startEditItem (MarketItemData slotData) {
        FreezeMarketItemFromSaleRequest request = dispatcher.obtainDispatchRequest(FreezeMarketItemFromSaleRequest.class);
        // The freeze request carries only the item's id, not its slot index or other fields.
        request.set(slotData.getId());
        dispatcher.dispatch(request);
    }

    @Override
    public boolean hasItemInSlot (int slot) {
        return false;
    }

    @Override
    public void removeItemInSlot (int index) {
        DeleteMarketItemRequest request = dispatcher.obtainDispatchRequest(DeleteMarketItemRequest.class);
        // The index is stored as the request's slot, and the mock dispatcher reads it back with
        // `getSlot()`.
        request.set(index);

        dispatcher.dispatch(request);
    }

    @Override
    public void updateItemInSlot (MarketItemData data) {
        UpdateMarketItemRequest request = dispatcher.obtainDispatchRequest(UpdateMarketItemRequest.class);
        request.set(data);
        dispatcher.dispatch(request);
    }

    @Override
    public void searchForMarket (String query, int page, int maxPerPage) {

        MarketSearchRequest request = dispatcher.obtainDispatchRequest(MarketSearchRequest.class);
        // Paging values are forwarded unchanged. Any limit is left to whoever answers the request.
        request.set(query, page, maxPerPage);
        dispatcher.dispatch(request);
    }

    @Override
    public void searchForItems (String rawNameToQuery, Array<ComponentID> choosenMaterialIDFilers, int page, int maxPerPage) {
        MarketItemSearchRequest request = dispatcher.obtainDispatchRequest(MarketItemSearchRequest.class);
        request.set(rawNameToQuery, choosenMaterialIDFilers, page, maxPerPage);
        dispatcher.dispatch(request);
    }

    @Override
    public void purchaseItem (MarketItemData data, int count) {
        PurchaseItemRequest request = dispatcher.obtainDispatchRequest(PurchaseItemRequest.class);
        // Only the item id and the requested count are sent, not the rest of the item data.
        request.set(data.getId(), count);
        dispatcher.dispatch(request);
    }

    @Override
    public void claimItem (PurchasedItemData items) {
        ClaimPurchasedItemRequest request = dispatcher.obtainDispatchRequest(ClaimPurchasedItemRequest.class);
        // Claims by the purchase record's id.
        request.set(items.getId());
        dispatcher.dispatch(request);
    }

    @Override
    public void claimMarket () {
        ClaimMarketRequest request = dispatcher.obtainDispatchRequest(ClaimMarketRequest.class);
        dispatcher.dispatch(request);
    }

    @Override
    public void searchLatestItems (int page, int maxPerPage) {
        MarketItemSearchLatestRequest request = dispatcher.obtainDispatchRequest(MarketItemSearchLatestRequest.class);
        request.set(page, maxPerPage);
        dispatcher.dispatch(request);
    }

    /**
     * Return path for every dispatched request. The mock dispatcher calls it synchronously inside
     * `dispatch`. Responses of type `MarketRequestWithDataResponse` get their status and payload.
     * All others get status alone.
     */
    protected void onGenericPacketResponseReceived (MarketResponse response) {
        if (response instanceof MarketRequestWithDataResponse) {
            MarketRequestWithDataResponse dataResponse = (MarketRequestWithDataResponse)response;
            dataResponse.onResponse(response.getStatus(), dataResponse.getData());
        } else {
            response.onResponse(response.getStatus());
        }
    }
}
