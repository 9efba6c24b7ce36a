/*
 * Answers market requests locally instead of sending them anywhere. The constructor registers one
 * responder per request class in `mapperForRequest`. `dispatch` looks up the responder by the
 * request's exact runtime class, builds a response, and returns it to the controller's
 * `onGenericPacketResponseReceived` before `dispatch` itself returns. Some responders return bare
 * response objects. Others fill them with randomized market, item and purchase data from
 * `makeMockedItems`, `makeMockedItem` and `makeMockedPurchase`, which pick materials from the
 * game's component ID library. A request class with no registered responder fails with a
 * `GdxRuntimeException` at dispatch time.
 */
package com.dralevia.sandship.game.market;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.sandship.game.Sandship;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.components.DynamicComponentIDLibrary;
import com.dralevia.sandship.runtime.logging.Logger;
import com.dralevia.sandship.runtime.logging.LoggerFactory;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketArrayContainer;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketData;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketItemData;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.MarketMeta;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketRequest.PurchasedItemData;
import com.dralevia.sandship.runtime.net.http.packets.market.MarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.AddMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.AddMarketItemRequest.AddMarketItemResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimMarketRequest.ClaimMarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimPurchasedItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.ClaimPurchasedItemRequest.ClaimPurchasedItemResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.CreateMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.CreateMarketRequest.CreateMarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketItemRequest.DeleteMarketItemResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.DeleteMarketRequest.DeleteMarketResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.FreezeMarketItemFromSaleRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.FreezeMarketItemFromSaleRequest.FreezeMarketItemFromSaleResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketDataRequest.MarketDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemDataRequest.MarketItemDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchLatestRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketItemSearchRequest.MarketItemSearchResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketMetaUpdateRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketMetaUpdateRequest.MarketMetaUpdateResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketSearchRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.MarketSearchRequest.MarketSearchResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.OwnMarketDataRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.OwnMarketDataRequest.OwnMarketDataResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.PurchaseItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UnlockNextSlotRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UnlockNextSlotRequest.UnlockNextSlotResponse;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UpdateMarketItemRequest;
import com.dralevia.sandship.runtime.net.http.packets.market.packets.UpdateMarketItemRequest.UpdateMarketItemResponse;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;

public class MarketMockDispatcher extends MarketRequestDispatcher {

    private static final Logger logger = LoggerFactory.getLogger(MarketMockDispatcher.class);
    /**
     * Keyed by exact request class, with a raw value type because each entry has different generic
     * arguments. `registerMocker` is where request and response types are checked against each
     * other.
     */
    private ObjectMap<Class<? extends MarketRequest>, RequestResponseMocker> mapperForRequest = new ObjectMap<>();

    /**
     * Every request type the controller can send needs an entry below, or dispatching it throws.
     * `dispatch` reports each answer to the inherited `marketController`.
     */
    public MarketMockDispatcher (MarketController controller) {
        super(controller);


        registerMocker(ClaimMarketRequest.class, new RequestResponseMocker<ClaimMarketResponse, ClaimMarketRequest>() {
            @Override
            ClaimMarketRequest.ClaimMarketResponse getResponseForRequest (ClaimMarketRequest request) {
                // The claim reply carries a freshly constructed `MarketData` with none of its
                // fields set.
                ClaimMarketRequest.ClaimMarketResponse response = new ClaimMarketRequest.ClaimMarketResponse();
                MarketData data = new MarketData();
                response.setData(data);


                return response;
            }
        });

        registerMocker(PurchaseItemRequest.class, new RequestResponseMocker<PurchaseItemRequest.PurchaseItemResponse, PurchaseItemRequest>() {
            @Override
            PurchaseItemRequest.PurchaseItemResponse getResponseForRequest (PurchaseItemRequest request) {
                return new PurchaseItemRequest.PurchaseItemResponse();
            }
        });

        registerMocker(MarketItemSearchLatestRequest.class, new RequestResponseMocker<MarketItemSearchLatestRequest.MarketItemSearchLatestResponse, MarketItemSearchLatestRequest>() {
            @Override
            MarketItemSearchLatestRequest.MarketItemSearchLatestResponse getResponseForRequest (MarketItemSearchLatestRequest request) {
                // Always answers with an empty item array, whatever page or page size was
                // requested.
                final MarketItemSearchLatestRequest.MarketItemSearchLatestResponse response = new MarketItemSearchLatestRequest.MarketItemSearchLatestResponse();
                final MarketArrayContainer container = new MarketArrayContainer();
                final Array<MarketItemData> mockedItems = new Array<>();
                container.setData(mockedItems);
                response.setData(container);
                return response;
            }
        });

        registerMocker(CreateMarketRequest.class, new RequestResponseMocker<CreateMarketResponse, CreateMarketRequest>() {
            @Override
            CreateMarketResponse getResponseForRequest (CreateMarketRequest request) {
                // A newly created market starts with zero activated slots and a slot cap of 20.
                // `makeMockedItems(0)` runs its loop zero times and yields an empty array.
                CreateMarketResponse response = new CreateMarketResponse();
                MarketData data = new MarketData();
                data.setActivatedSlotCount(0);
                data.setCoinCap(0);
                data.setId("someid");
                data.setSlotCap(20);
                data.setMarketItems(makeMockedItems(0));
                MarketMeta marketMeta = new MarketMeta();
                marketMeta.setMarketName("I am mocked!");
                marketMeta.setMarketRank(69);
                data.setMarketMeta(marketMeta);

                response.setData(data);
                return response;
            }
        });

        registerMocker(DeleteMarketRequest.class, new RequestResponseMocker<DeleteMarketResponse, DeleteMarketRequest>() {
            @Override
            DeleteMarketResponse getResponseForRequest (DeleteMarketRequest request) {
                return new DeleteMarketResponse();
            }
        });

        registerMocker(MarketItemSearchRequest.class, new RequestResponseMocker<MarketItemSearchResponse, MarketItemSearchRequest>() {
            @Override
            MarketItemSearchResponse getResponseForRequest (MarketItemSearchRequest request) {
                final MarketItemSearchResponse response = new MarketItemSearchResponse();
                final MarketArrayContainer container = new MarketArrayContainer();
                final Array<MarketItemData> mockedItems = new Array<>();
                // `MathUtils.random(int, int)` is inclusive, so between 1 and 10 items come back.
                // The page and page-size values are ignored, so the result can exceed
                // `maxPerPage`.
                int random = MathUtils.random(1, 10);
                for (int i = 0; i < random; i++) {
                    MarketItemData item = makeMockedItem(i);
                    // Each name is the query plus the loop index. For example, the query "iron"
                    // gives "iron 0", "iron 1" and so on.
                    item.setItemName(request.getRawNameToQuery() + " " + i);
                    mockedItems.add(item);
                }
                container.setData(mockedItems);
                response.setData(container);
                return response;
            }
        });

        registerMocker(UnlockNextSlotRequest.class, new RequestResponseMocker<UnlockNextSlotResponse, UnlockNextSlotRequest>() {
            @Override
            UnlockNextSlotResponse getResponseForRequest (UnlockNextSlotRequest request) {
                logger.info("Unlocked slot from mocker");
                return new UnlockNextSlotResponse();
            }
        });

        registerMocker(MarketMetaUpdateRequest.class, new RequestResponseMocker<MarketMetaUpdateResponse, MarketMetaUpdateRequest>() {
            @Override
            MarketMetaUpdateResponse getResponseForRequest (MarketMetaUpdateRequest request) {

                return new MarketMetaUpdateResponse();
            }
        });

        registerMocker(AddMarketItemRequest.class, new RequestResponseMocker<AddMarketItemResponse, AddMarketItemRequest>() {
            @Override
            AddMarketItemResponse getResponseForRequest (AddMarketItemRequest request) {
                return new AddMarketItemResponse();
            }
        });

        registerMocker(DeleteMarketItemRequest.class, new RequestResponseMocker<DeleteMarketItemResponse, DeleteMarketItemRequest>() {
            @Override
            DeleteMarketItemResponse getResponseForRequest (DeleteMarketItemRequest request) {
                final DeleteMarketItemResponse response = new DeleteMarketItemResponse();
                // The reply item is generated afresh at the requested slot index, with random
                // content rather than the removed item's data.
                response.setData(makeMockedItem(request.getSlot()));
                return response;
            }
        });

        registerMocker(MarketItemDataRequest.class, new RequestResponseMocker<MarketItemDataResponse, MarketItemDataRequest>() {
            @Override
            MarketItemDataResponse getResponseForRequest (MarketItemDataRequest request) {

                // This responder is registered although `MarketController` never sends a
                // `MarketItemDataRequest`.
                return new MarketItemDataResponse();
            }
        });

        registerMocker(MarketDataRequest.class, new RequestResponseMocker<MarketDataResponse, MarketDataRequest>() {
            @Override
            MarketDataResponse getResponseForRequest (MarketDataRequest request) {
                return new MarketDataResponse();
            }
        });

        registerMocker(OwnMarketDataRequest.class, new RequestResponseMocker<OwnMarketDataResponse, OwnMarketDataRequest>() {
            @Override
            OwnMarketDataResponse getResponseForRequest (OwnMarketDataRequest request) {
                OwnMarketDataResponse response = new OwnMarketDataResponse();
                MarketData data = new MarketData();
                // The activated slot count is drawn from 0 to 20 inclusive. Against the fixed cap
                // of 20, `canUnlockNextSlot` is false only when the draw is 20.
                int random = MathUtils.random(0, 20);
                data.setActivatedSlotCount(random);
                data.setCoinCap(0);
                data.setId("someid");
                data.setSlotCap(20);
                // The same draw bounds the items. For example, 10 gives slots 0 to 9, each kept
                // with 30% chance, so about three items on average.
                data.setMarketItems(makeMockedItems(random));
                MarketMeta marketMeta = new MarketMeta();
                marketMeta.setMarketName("I am mocked!");
                marketMeta.setMarketRank(69);
                data.setMarketMeta(marketMeta);

                response.setData(data);
                return response;
            }
        });

        registerMocker(MarketSearchRequest.class, new RequestResponseMocker<MarketSearchResponse, MarketSearchRequest>() {
            @Override
            MarketSearchResponse getResponseForRequest (MarketSearchRequest request) {
                // Market searches get an empty response whatever the query.
                return new MarketSearchResponse();
            }
        });

        registerMocker(UpdateMarketItemRequest.class, new RequestResponseMocker<UpdateMarketItemResponse, UpdateMarketItemRequest>() {
            @Override
            UpdateMarketItemResponse getResponseForRequest (UpdateMarketItemRequest request) {
                return new UpdateMarketItemResponse();
            }
        });

        registerMocker(ClaimPurchasedItemRequest.class, new RequestResponseMocker<ClaimPurchasedItemResponse, ClaimPurchasedItemRequest>() {
            @Override
            ClaimPurchasedItemResponse getResponseForRequest (ClaimPurchasedItemRequest request) {
                return new ClaimPurchasedItemResponse();
            }
        });

        registerMocker(FreezeMarketItemFromSaleRequest.class, new RequestResponseMocker<FreezeMarketItemFromSaleResponse, FreezeMarketItemFromSaleRequest>() {
            @Override
            FreezeMarketItemFromSaleResponse getResponseForRequest (FreezeMarketItemFromSaleRequest request) {
                FreezeMarketItemFromSaleResponse response = new FreezeMarketItemFromSaleResponse();
                // Always rebuilds an item at slot 0, independent of the id being frozen.
                response.setData(makeMockedItem(0));
                return response;
            }
        });

    }

    /**
     * Keeps each slot index with probability 0.3, so the result can have gaps (say slots 1, 4, 7)
     * and can be empty. A count of zero or less returns an empty array.
     */
    private Array<MarketItemData> makeMockedItems (int count) {

        Array<MarketItemData> datas = new Array<>();

        for (int i = 0; i < count; i++) {

            if (MathUtils.randomBoolean(0.3f)) {
                datas.add(makeMockedItem(i));
            }

        }

        return datas;
    }

    /**
     * Builds a purchase record for the given item and copies the item's market name into it.
     * Delivery is set 10 to 30 seconds after purchase, in milliseconds. The purchased count, 1 to
     * 100, is drawn independently of the item's own counts.
     */
    public static PurchasedItemData makeMockedPurchase (MarketItemData mockedItem) {

        PurchasedItemData purchasedItemData = new PurchasedItemData();
        purchasedItemData.setMarketItemData(mockedItem);

        purchasedItemData.setId("some id");
        purchasedItemData.setBuyerName("Some buyer");
        purchasedItemData.setMarketName(mockedItem.getMarketName());
        purchasedItemData.setClaimedBySeller(false);
        purchasedItemData.setDeliverTimestamp(System.currentTimeMillis() + MathUtils.random(10000, 30000));
        purchasedItemData.setPurchaseTimestamp(System.currentTimeMillis());
        purchasedItemData.setPurchasedCount(MathUtils.random(1, 100));
        purchasedItemData.setDeliveryCost(500);
        purchasedItemData.setPricePerItem(50);

        // Integer grid coordinates are drawn from 0 to 10 and 0 to 50. `delta` is then applied
        // with two random floats in [0, 1).
        final GridPosition sellerPosition = new GridPosition(MathUtils.random(10), MathUtils.random(50));
        sellerPosition.delta(MathUtils.random(), MathUtils.random());
        purchasedItemData.setSellerPosition(sellerPosition);

        return purchasedItemData;
    }

    /**
     * Creates a random item at the given slot index. Count is 0 to 69, and remaining count is
     * drawn from 0 up to that count, so it never exceeds it. For example, count 12 allows
     * remaining values 0 to 12.
     */
    public static MarketItemData makeMockedItem (int slotIndex) {
        MarketItemData data = new MarketItemData();
        data.setSlotIndex(slotIndex);
        data.setCount(MathUtils.random(69));

        // Requires the game API to be up, because the material is drawn from its component ID
        // library.
        final DynamicComponentIDLibrary idLibrary = Sandship.API().Components().getComponentIDLibrary();
        final Array<ComponentID> availableMaterials = idLibrary.getAvailableMaterials();
        // Highest valid index for the inclusive random pick below. At least one available material
        // must exist for the pick to succeed.
        final int maxIndex = idLibrary.getAvailableMaterials().size - 1;

        data.setMaterialId(availableMaterials.get(MathUtils.random(0, maxIndex)));
        data.setId("some id");
        data.setItemName("A nice name");
        data.setMarketName("Some market");
        data.setPriceInCoins(MathUtils.random(69));

        data.setRemainingCount(MathUtils.random(0, data.getCount()));

        // Adds one to five purchase records. Each refers back to this same item object, and each
        // copies the market name already set above.
        Array<PurchasedItemData> purchases = new Array<>();
        final int count = MathUtils.random(1, 5);
        for (int i = 0; i < count; i++) {
            purchases.add(makeMockedPurchase(data));
        }

        data.setPurchasedItems(purchases);

        return data;
    }

    /**
     * Binds a responder's request type `T` to the response type `U` that the request declares, so
     * a mismatched pair fails at compile time.
     */
    private <U extends MarketResponse, T extends MarketRequest<U>>
    void registerMocker (Class<T> tClass, RequestResponseMocker<U, T> mocker) {
        mapperForRequest.put(tClass, mocker);
    }

    @Override
    public <U extends MarketResponse, T extends MarketRequest<U>> void dispatch (T request) {
        // No network or thread hop is involved. The controller's response callbacks run inside
        // this call, on the caller's thread, including the refresh timer task.
        marketController.onGenericPacketResponseReceived(mock(request));
    }

    private <U extends MarketResponse, T extends MarketRequest<U>>
    MarketResponse mock (T request) {
        // Lookup uses the exact runtime class, so a subclass of a registered request type is not
        // matched and throws.
        Class<? extends MarketRequest> aClass = request.getClass();
        RequestResponseMocker requestResponseMocker = mapperForRequest.get(aClass);
        if (requestResponseMocker == null) {
            throw new GdxRuntimeException("Doesnt have mocker for type: " + aClass);
        }
        return requestResponseMocker.getResponseForRequest(request);
    }

    /**
     * One implementation per request class, each returning the response that class declares.
     */
    private static abstract class RequestResponseMocker<U extends MarketResponse, T extends MarketRequest<U>> {

        abstract U getResponseForRequest (T request);

    }
}
