/*
 * Keeps each user's market in memory, keyed by the owner's user id, and answers the market
 * requests that register binds on the game server. Listing, updating, withdrawing and buying items
 * move counts between the listings and the users' stored permanent resources through store. A
 * purchase is recorded on its item, in purchases by its own id and in the buyer's user data, so
 * buyer and seller can each claim it later. Markets and items looked up by id come from linear
 * scans over every market, and a null result is answered with status MARKET_NOT_EXISTS.
 */
package com.dralevia.sandship.server;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.ComponentIDLibrary.EngineComponents;
import com.dralevia.sandship.runtime.market.PurchasedItemState;
import com.dralevia.sandship.runtime.net.http.packets.UserGameDataPacket;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketArrayContainer;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketData;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketDataPacketObject;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketItemData;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.PurchasedItemData;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponseStatus;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.AddMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimPurchasedItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.CreateMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.FreezeMarketItemFromSaleRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchLatestRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketMetaUpdateRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketRequestWithDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.OwnMarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.PurchaseItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UnlockNextSlotRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UpdateMarketItemRequest;
import com.dralevia.sandship.runtime.transport.WarehouseType;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;
import com.dralevia.sandship.runtime.utilities.globalcoord.ShipmentPriceAndTimeCalculator;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Market part of the game server stand-in (see GameServer): each user's market, its items and what
 * was bought from them, as the clients create and change them. A new market's slots come from the
 * server's data file (ServerData, section "market"); a purchase's delivery cost and time from the
 * distance between the seller's and the buyer's positions in their user data, by the game's own
 * ShipmentPriceAndTimeCalculator.
 */
public class MarketArea {
    private final GameServer server;
    private final JsonObject settings = ServerData.section("market");
    /** By owner's user id. */
    private final Map<String, MarketData> markets = new LinkedHashMap<>();
    private final Map<String, PurchasedItemData> purchases = new LinkedHashMap<>();

    MarketArea(GameServer server) {
        this.server = server;
    }

    void register(GameServer s) {
        s.on(OwnMarketDataRequest.class, (uid, r) -> data(new OwnMarketDataRequest.OwnMarketDataResponse(), markets.get(uid)));
        s.on(MarketDataRequest.class, (uid, r) -> data(new MarketDataRequest.MarketDataResponse(), marketById(r.getMarketID())));
        s.on(CreateMarketRequest.class, (uid, r) -> {
            MarketData market = new MarketData();
            market.setId(UUID.randomUUID().toString());
            market.setUserId(uid);
            market.setMarketMeta(r.getMarketMeta());
            market.setSearchable(true);
            market.setSlotCap(settings.get("slotCap").getAsInt());
            market.setActivatedSlotCount(settings.get("activatedSlotCount").getAsInt());
            markets.put(uid, market);
            return data(new CreateMarketRequest.CreateMarketResponse(), market);
        });
        s.on(DeleteMarketRequest.class, (uid, r) -> status(new DeleteMarketRequest.DeleteMarketResponse(), markets.remove(uid)));
        s.on(ClaimMarketRequest.class, (uid, r) -> {
            MarketData market = markets.get(uid);
            int collected = 0;
            if (market != null) {
                for (MarketItemData item : market.getMarketItems()) {
                    for (PurchasedItemData purchase : item.getPurchasedItems()) {
                        if (!purchase.isClaimedBySeller()) {
                            collected += purchase.getPurchasedCount() * purchase.getPricePerItem();
                            purchase.setClaimedBySeller(true);
                            purchase.setSellerClaimTimestamp(System.currentTimeMillis());
                        }
                    }
                }
            }
            // The seller's coins grow by what was sold, up to their coin limit, as the client adds them.
            UserGameDataPacket.UserData seller = server.getUserData(uid).getUserData();
            if (collected > 0) {
                seller.getPermanentResources().put(EngineComponents.COINS,
                        Math.min(seller.getCoins(WarehouseType.PERMANENT) + collected, seller.getCoinLimit()));
            }
            return data(new ClaimMarketRequest.ClaimMarketResponse(), market);
        });
        s.on(MarketMetaUpdateRequest.class, (uid, r) -> {
            MarketData market = markets.get(uid);
            if (market != null) {
                market.setMarketMeta(r.getMarketMetaToUpdate());
            }
            return status(new MarketMetaUpdateRequest.MarketMetaUpdateResponse(), market);
        });
        s.on(UnlockNextSlotRequest.class, (uid, r) -> {
            MarketData market = markets.get(uid);
            if (market != null) {
                market.setActivatedSlotCount(market.getActivatedSlotCount() + 1);
            }
            return status(new UnlockNextSlotRequest.UnlockNextSlotResponse(), market);
        });
        s.on(MarketSearchRequest.class, (uid, r) -> {
            Array<MarketData> found = new Array<>();
            for (MarketData market : markets.values()) {
                if (market.isSearchable() && market.getMarketMeta() != null
                        && market.getMarketMeta().getMarketName().toLowerCase().contains(r.getNameToQuery().toLowerCase())) {
                    found.add(market);
                }
            }
            return data(new MarketSearchRequest.MarketSearchResponse(), window(found, r.getStartPaginationWindow(), r.getEndPaginationWindow()));
        });
        s.on(AddMarketItemRequest.class, (uid, r) -> {
            MarketData market = markets.get(uid);
            MarketItemData item = r.getMarketItemData();
            if (market != null) {
                item.setId(UUID.randomUUID().toString());
                item.setMarketId(market.getId());
                item.setMarketName(market.getMarketMeta() == null ? null : market.getMarketMeta().getMarketName());
                item.setPurchasedItems(new Array<>());
                item.setSellerPosition(position(uid));
                market.getMarketItems().add(item);
                store(uid, item.getMaterialId(), -item.getCount());
            }
            return data(new AddMarketItemRequest.AddMarketItemResponse(), market == null ? null : item);
        });
        s.on(DeleteMarketItemRequest.class, (uid, r) -> {
            MarketData market = markets.get(uid);
            MarketItemData item = null;
            if (market != null) {
                for (MarketItemData candidate : market.getMarketItems()) {
                    if (candidate.getSlotIndex() == r.getSlot()) {
                        item = candidate;
                    }
                }
                market.getMarketItems().removeValue(item, true);
            }
            if (item != null) {
                store(uid, item.getMaterialId(), item.getRemainingCount());
            }
            return data(new DeleteMarketItemRequest.DeleteMarketItemResponse(), item);
        });
        s.on(MarketItemDataRequest.class, (uid, r) -> data(new MarketItemDataRequest.MarketItemDataResponse(), item(r.getMarketItemDataID())));
        s.on(UpdateMarketItemRequest.class, (uid, r) -> {
            MarketData market = markets.get(uid);
            MarketItemData old = item(r.getMarketItemData().getId());
            if (market == null || old == null || !market.getMarketItems().contains(old, true)) {
                return data(new UpdateMarketItemRequest.UpdateMarketItemResponse(), null);
            }
            store(uid, old.getMaterialId(), old.getRemainingCount() - r.getMarketItemData().getRemainingCount());
            market.getMarketItems().set(market.getMarketItems().indexOf(old, true), r.getMarketItemData());
            return data(new UpdateMarketItemRequest.UpdateMarketItemResponse(), r.getMarketItemData());
        });
        s.on(FreezeMarketItemFromSaleRequest.class, (uid, r) -> {
            MarketItemData item = item(r.getMarketItemId());
            if (item != null) {
                item.setRemainingCount(0);
            }
            return data(new FreezeMarketItemFromSaleRequest.FreezeMarketItemFromSaleResponse(), item);
        });
        s.on(MarketItemSearchRequest.class, (uid, r) -> {
            Array<MarketItemData> found = new Array<>();
            for (MarketItemData item : items()) {
                if ((r.getMatchedComponentIDs() != null && r.getMatchedComponentIDs().contains(item.getMaterialId(), false))
                        || (item.getItemName() != null && item.getItemName().toLowerCase().contains(r.getRawNameToQuery().toLowerCase()))) {
                    found.add(item);
                }
            }
            return data(new MarketItemSearchRequest.MarketItemSearchResponse(), window(found, r.getStartPaginationWindow(), r.getEndPaginationWindow()));
        });
        s.on(MarketItemSearchLatestRequest.class, (uid, r) -> {
            Array<MarketItemData> latest = items();
            latest.reverse();
            return data(new MarketItemSearchLatestRequest.MarketItemSearchLatestResponse(), window(latest, r.getStartPaginationWindow(), r.getEndPaginationWindow()));
        });
        s.on(PurchaseItemRequest.class, this::purchase);
        s.on(ClaimPurchasedItemRequest.class, (uid, r) -> {
            PurchasedItemData purchase = purchases.get(r.getPurchasedItemID());
            if (purchase == null) {
                return data(new ClaimPurchasedItemRequest.ClaimPurchasedItemResponse(), null);
            }
            if (uid.equals(purchase.getUserId())) {
                store(uid, purchase.getMarketItemData().getMaterialId(), purchase.getPurchasedCount());
                purchase.setClaimedByBuyer(true);
                purchase.setBuyerClaimTimestamp(System.currentTimeMillis());
            } else {
                purchase.setClaimedBySeller(true);
                purchase.setSellerClaimTimestamp(System.currentTimeMillis());
            }
            return data(new ClaimPurchasedItemRequest.ClaimPurchasedItemResponse(), purchase.getMarketItemData());
        });
    }

    private static MarketResponse status(MarketResponse response, MarketData market) {
        if (market == null) {
            response.setStatus(MarketResponseStatus.MARKET_NOT_EXISTS);
        }
        return response;
    }

    @SuppressWarnings("unchecked")
    private static MarketResponse data(MarketRequestWithDataResponse response, MarketDataPacketObject data) {
        response.setData(data);
        if (data == null) {
            response.setStatus(MarketResponseStatus.MARKET_NOT_EXISTS);
        }
        return response;
    }

    private static <T extends MarketDataPacketObject> MarketArrayContainer<T> window(Array<T> all, int start, int end) {
        MarketArrayContainer<T> container = new MarketArrayContainer<>();
        container.setData(new Array<>());
        for (int i = Math.max(0, start); i < Math.min(all.size, end); i++) {
            container.getData().add(all.get(i));
        }
        return container;
    }

    /** A change to the user's stored permanent warehouse, as their client makes it to its own. */
    private void store(String uid, ComponentID material, int change) {
        ObjectMap<ComponentID, Float> resources = server.getUserData(uid).getUserData().getPermanentResources();
        resources.put(material, resources.get(material, 0f) + change);
    }

    private GridPosition position(String uid) {
        return server.getUserData(uid).getUserData().getPlayerPosition();
    }

    private MarketData marketById(String id) {
        for (MarketData market : markets.values()) {
            if (market.getId().equals(id)) {
                return market;
            }
        }
        return null;
    }

    private Array<MarketItemData> items() {
        Array<MarketItemData> items = new Array<>();
        for (MarketData market : markets.values()) {
            items.addAll(market.getMarketItems());
        }
        return items;
    }

    private MarketItemData item(String id) {
        for (MarketItemData item : items()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    private MarketResponse purchase(String uid, PurchaseItemRequest request) {
        PurchaseItemRequest.PurchaseItemResponse response = new PurchaseItemRequest.PurchaseItemResponse();
        MarketItemData item = item(request.getMarketItemID());
        if (item == null) {
            return data(response, null);
        }
        if (item.getRemainingCount() < request.getAmount()) {
            response.setStatus(MarketResponseStatus.MARKET_ITEM_NOT_ENOUGH_COUNT_REMAINING);
            return response;
        }
        item.setRemainingCount(item.getRemainingCount() - request.getAmount());
        PurchasedItemData purchase = new PurchasedItemData();
        purchase.setId(UUID.randomUUID().toString());
        purchase.setUserId(uid);
        purchase.setBuyerName(server.getUserData(uid).getUserData().getUsername());
        purchase.setMarketName(item.getMarketName());
        purchase.setMarketItemData(item);
        purchase.setPurchasedCount(request.getAmount());
        purchase.setPricePerItem(item.getPriceInCoins());
        purchase.setPurchasedItemState(PurchasedItemState.PURCHASED);
        purchase.setPurchaseTimestamp(System.currentTimeMillis());
        purchase.setSellerPosition(item.getSellerPosition());
        GridPosition buyerPosition = position(uid);
        purchase.setDeliveryCost(ShipmentPriceAndTimeCalculator.calculateShipmentPriceForDistance(item.getSellerPosition(), buyerPosition));
        purchase.setDeliverTimestamp(purchase.getPurchaseTimestamp()
                + ShipmentPriceAndTimeCalculator.calculateShipmentTimeSecondsForDistance(buyerPosition, item.getSellerPosition()) * 1000L);
        store(uid, EngineComponents.COINS, -(request.getAmount() * item.getPriceInCoins() + purchase.getDeliveryCost()));
        item.getPurchasedItems().add(purchase);
        purchases.put(purchase.getId(), purchase);
        // The buyer's user data lists what they bought, for their shipping page after a reload.
        server.getUserData(uid).getUserData().getPurchaseItems().add(purchase);
        return data(response, purchase);
    }
}
