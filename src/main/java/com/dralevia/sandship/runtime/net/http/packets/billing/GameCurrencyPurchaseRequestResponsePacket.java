/*
 * Server reply to an in-game currency purchase. It holds either just a success flag with an error,
 * or also the purchased product, the simple products already consumed and the consumables. POST is
 * the fixed HTTP method.
 */
package com.dralevia.sandship.runtime.net.http.packets.billing;

import com.dralevia.sandship.runtime.billing.refactor.GameCurrencyProductDescriptionData;
import com.dralevia.sandship.runtime.net.http.HttpPacket;
import com.dralevia.sandship.runtime.net.http.packets.payloads.PayloadDataObjects;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@Data
public class GameCurrencyPurchaseRequestResponsePacket extends HttpPacket {
    private boolean success;
    private PurchaseError error;
    private GameCurrencyProductDescriptionData productPurchased;
    /**
     * Neither constructor sets this flag, so it stays false unless its setter is called.
     */
    private boolean productUnavailableAfterPurchase;
    private PayloadDataObjects.PayloadResultArrayContainer simpleProductsAlreadyConsumed;
    private PayloadDataObjects.PayloadArrayContainer<? extends PayloadDataObjects.ConsumableData> consumables;

    /**
     * Short form for outcomes with no product; the product and container fields stay null.
     */
    public GameCurrencyPurchaseRequestResponsePacket(boolean success, PurchaseError error) {
        this.success = success;
        this.error = error;
    }

    public GameCurrencyPurchaseRequestResponsePacket(GameCurrencyProductDescriptionData productPurchased,
            PayloadDataObjects.PayloadResultArrayContainer simpleProductsAlreadyConsumed,
            PayloadDataObjects.PayloadArrayContainer<? extends PayloadDataObjects.ConsumableData> consumables,
            boolean success, PurchaseError error) {
        this.productPurchased = productPurchased;
        this.simpleProductsAlreadyConsumed = simpleProductsAlreadyConsumed;
        this.consumables = consumables;
        this.success = success;
        this.error = error;
    }

    @Override
    public String getHttpMethod() {
        return "POST";
    }
}
