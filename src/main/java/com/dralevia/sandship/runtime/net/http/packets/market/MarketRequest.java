/*
 * Defines the abstract base for market HTTP packets, which are always sent as POST unless a
 * subclass overrides it. It also defines the Lombok @Data payload types, all derived from
 * MarketDataPacketObject. MarketData holds a MarketMeta and a list of MarketItemData entries, each
 * item lists its PurchasedItemData, and each purchase points back to a MarketItemData.
 */
package com.dralevia.sandship.runtime.net.http.packets.market;

import com.badlogic.gdx.utils.Array;
import com.dralevia.sandship.runtime.components.ComponentID;
import com.dralevia.sandship.runtime.market.PurchasedItemState;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.DataPacketObject;
import com.dralevia.sandship.runtime.utilities.globalcoord.GridPosition;
import lombok.Data;

public abstract class MarketRequest<T extends MarketResponse> extends HttpPacket<T> {

    @Override
    public String getHttpMethod() {
        return "POST";
    }

    /**
     * Common supertype that gives MarketArrayContainer a bound for its element type.
     */
    public static class MarketDataPacketObject extends DataPacketObject {}

    @Data
    public static class MarketData extends MarketDataPacketObject {
        private String id;
        private String userId;
        private boolean searchable;
        private MarketMeta marketMeta;
        private int coinCap;
        private int activatedSlotCount;
        private int slotCap;
        /**
         * Starts as an empty Array, so a newly built MarketData has a non-null item list.
         */
        private Array<MarketItemData> marketItems = new Array<>();
    }

    @Data
    public static class MarketMeta extends MarketDataPacketObject {
        private String marketName;
        private String marketDescription;
        private int marketRank;

    }

    @Data
    public static class MarketItemData extends MarketDataPacketObject {
        private String id;
        private String marketId;
        private String marketName;
        private int slotIndex;
        private ComponentID materialId;
        private String itemName;
        private int count;
        private int remainingCount;
        private int priceInCoins;
        /**
         * Has no initializer, unlike marketItems, so it stays null until it is set.
         */
        private Array<PurchasedItemData> purchasedItems;

        private GridPosition sellerPosition;
    }

    @Data
    public static class PurchasedItemData extends MarketDataPacketObject{
        private String id;
        private String userId;
        private String buyerName;
        private String marketName;
        /**
         * Links a purchase back to the listing it was bought from.
         */
        private MarketItemData marketItemData;
        private int purchasedCount;
        private int pricePerItem;
        private int deliveryCost;
        private PurchasedItemState purchasedItemState;
        private boolean claimedBySeller;
        private boolean claimedByBuyer;
        private long purchaseTimestamp;
        private long deliverTimestamp;
        private long buyerClaimTimestamp;
        private long sellerClaimTimestamp;

        private GridPosition sellerPosition;
    }

    @Data
    public static class MarketArrayContainer<T extends MarketDataPacketObject> extends MarketDataPacketObject {
        Array<T> data;
    }
}
